/*
 * Records audio off the main thread, transcribes it with the given provider and passes any
 * non-blank text to scheduleJob, updating a status message along the way. Failures clear the
 * status and show the error message.
 */
package unnamed

import android.content.Context
import com.prirodor.ai.AiApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import unnamed.SuggestionCatalog.scheduleJob

suspend fun CoroutineScope.listenTranscribe(
    listeningStatus: MutableState<String?>,
    recognizer: SpeechRecognizer,
    app: AiApp,
    provider: Provider,
    type: MediaType,
    context: Context,
    nav: NavController,
    errorMessage: MutableState<String?>,
) {
    listeningStatus.value = "Ouvindo… toque para parar"
    runCatching {
        val audio = withContext(Dispatchers.IO) {
            recognizer.record()
        } ?: return@runCatching null
        listeningStatus.value = "Transcrevendo…"
        app.serviceHolder().transcribeAudio(audio, provider) as String
    }.onSuccess { transcript ->
        listeningStatus.value = null
        val text = transcript?.takeIf(String::isNotBlank)
        if (text != null) {
            scheduleJob(type, nav, provider, context, app, text)
        }
    }.onFailure { error ->
        listeningStatus.value = null
        // The message may be null, which leaves errorMessage null.
        errorMessage.value = error.message
    }
}
