/*
 * Runs one chat reply for a ChatController. It streams the provider's answer into the controller's
 * activeReply, then appends the answer to the session, saves it, and reads it aloud if asked.
 * Cancellation keeps any partial text, and a failure becomes an error message; on either path the
 * session is saved and the reply state cleared. In a spoken conversation it then waits for speech
 * to end and opens the microphone again.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.prirodor.ai.AiApp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

/**
 * chatState is the snapshot the request is built from; results are written to the controller's
 * live sessionFlow instead.
 */
class ChatReplyTask(
    private val owner: ChatController,
    private val chatState: ChatSession,
    private val audioEnabled: Boolean
) {
    suspend operator fun invoke() {
        val activeReply = owner.activeReply
        val app: AiApp = owner.app
        val status = owner.status
        val sessionFlow = owner.sessionFlow
        val transcript = StringBuilder()
        try {
            val stream = app.serviceHolder()
                .buildChatRequest(owner.provider, chatState)
            // Each piece republishes the whole text so far. Example: the pieces "Olá" and ", tudo"
            // show "Olá" and then "Olá, tudo".
            stream.collect { chunk -> activeReply.value = transcript.append(chunk).toString() }
            // The reply is kept with its sources, and read aloud when the setting asks for it.
            sessionFlow.value = sessionFlow.value.copy(
                messages = sessionFlow.value.messages + ChatMessage("assistant", transcript.toString(), stream.sources),
                remoteId = stream.remoteId ?: sessionFlow.value.remoteId,
                updatedAt = System.currentTimeMillis(),
            )
            app.container().save(sessionFlow.value)
            if (audioEnabled) owner.speaker.speak(transcript.toString())
        } catch (exception: Exception) {
            // On cancellation only a non-empty partial reply is kept, marked with a trailing
            // ellipsis.
            if (exception is CancellationException) {
                // keep the partial reply
                if (transcript.length > 0) {
                    // Example: a reply cancelled after "A capital é" is kept as "A capital é…".
                    sessionFlow.value = sessionFlow.value.copy(
                        messages = sessionFlow.value.messages + ChatMessage("assistant", "$transcript\u2026")
                    )
                }
            } else {
                // Falls back from the service message to the exception message, then to fixed
                // text.
                val message = (exception as? ApiException)?.message
                    ?: exception.message
                    ?: "Falha de conex\u00e3o"
                sessionFlow.value = sessionFlow.value.copy(
                    messages = sessionFlow.value.messages + ChatMessage("error", message)
                )
            }
            // After a cancellation or failure the conversation is saved here, as on success above.
            app.container().save(sessionFlow.value)
            // Rethrown so the coroutine ends as cancelled; the finally still runs, and the code
            // after it doesn't.
            if (exception is CancellationException) throw exception
        } finally {
            // Runs on every path, including success, so the reply is always cleared and the status
            // reset.
            activeReply.value = null
            status.value = TaskState.IDLE
        }

        // Reached only after success or a failure other than cancellation; a typed conversation
        // stops here.
        if (!owner.autoListen) {
            return
        }
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Suspends until isSpeaking holds false, which returns at once when nothing is being read.
        owner.speaker.isSpeaking.first { speaking -> !speaking }
        // Rechecked because the status may change while waiting for speech to end.
        if (status.value == TaskState.IDLE) {
            owner.startListening()
        }
    }
}
