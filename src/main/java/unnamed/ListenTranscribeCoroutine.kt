package unnamed

import android.content.Context
import com.prirodor.ai.AiApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.listenTranscribe(
    listeningStatus: StateHolder<String?>,
    recognizer: SpeechRecognizer,
    app: AiApp,
    recorder: AudioRecorder,
    repository: TranscriptRepository,
    context: Context,
    appSettings: AppSettings,
    errorMessage: StateHolder<String?>,
) {
    listeningStatus.value = "Ouvindo… toque para parar"
    runCatching {
        // Recording blocks, so it runs on the IO dispatcher. A null recording ends the block with
        // a null transcript, which clears the status and schedules nothing.
        val audio = withContext(Dispatchers.IO) {
            recognizer.RecognizeTask()
        } ?: return@runCatching null
        listeningStatus.value = "Transcrevendo…"
        app.getService().transcribeAudio(audio, recorder)
    }.onSuccess { transcript ->
        listeningStatus.value = null
        // A null or blank transcript schedules no job.
        val text = transcript?.takeIf(String::isNotBlank)
        if (text != null) {
            scheduleJob(repository, appSettings, recorder, context, app, text)
        }
    }.onFailure { error ->
        listeningStatus.value = null
        errorMessage.value = error.message
    }
}
