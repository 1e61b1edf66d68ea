/*
 * Keeps one on-screen conversation as state flows that the screen observes and coroutines update.
 * sessionFlow holds the messages, activeReply the text streaming in, status the current TaskState
 * phase, and pendingText any held dictation. send adds the user's message and starts a
 * ChatReplyTask in the given scope; the task streams into activeReply and then writes the finished
 * reply into sessionFlow. startListening records, transcribes, and then either calls send or holds
 * the text. Both methods store their coroutine in the single job field, so stop cancels whichever
 * was started last.
 */
package unnamed

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.prirodor.ai.AiApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Where a conversation stands: waiting, listening to the user, transcribing, or replying. */
enum class TaskState { IDLE, LISTENING, TRANSCRIBING, REPLYING }

/**
 * A conversation on the screen: its messages, the reply streaming in, the dictation waiting to be
 * confirmed, and what the user does with them.
 */
class ChatController(
    @JvmField val app: AiApp,
    @JvmField val provider: Provider,
    session: ChatSession,
    /** A spoken conversation: the microphone opens again once the reply has been read. */
    @JvmField val autoListen: Boolean,
    @JvmField val speaker: WorkRequestHolder,
    private val scope: CoroutineScope,
) {
    /**
     * Non-null only while a reply streams: ChatReplyTask fills it with the whole text so far and
     * sets it back to null on every exit.
     */
    val activeReply = MutableStateFlow<String?>(null)
    /**
     * send sets it to REPLYING, and startListening sets it to LISTENING and then TRANSCRIBING.
     * ChatReplyTask and the listening coroutine return it to IDLE.
     */
    val status = MutableStateFlow(TaskState.IDLE)
    val sessionFlow = MutableStateFlow(session)

    /** Dictated text that waits for "Enviar" (when dictation isn't sent directly). */
    val pendingText = MutableStateFlow<String?>(null)
    private val recognizer = SpeechRecognizer()
    /**
     * Only the most recently started coroutine is kept here, so stop and a later send or
     * startListening act on that one.
     */
    private var job: Job? = null

    /** Sends the user's message and streams the reply. */
    fun send(text: String) {
        val session = sessionFlow.value
        // Example: the first message in an untitled session becomes its title, cut to 40
        // characters. Once the title is set, later messages leave it unchanged.
        sessionFlow.value = session.copy(
            title = session.title.ifBlank { text.take(40) },
            messages = session.messages + ChatMessage("user", text),
            updatedAt = System.currentTimeMillis(),
        )
        status.value = TaskState.REPLYING
        // A spoken conversation reads every reply; a typed one as the setting says.
        val readAloud = autoListen || app.settings().state.value.readAloud
        // The task gets the session as it stands after the user's message was added, so the
        // request includes that message.
        job = scope.launch { ChatReplyTask(this@ChatController, sessionFlow.value, readAloud).invoke() }
    }

    /** "Parar resposta": the reply so far stays, marked as cut. */
    fun stop() {
        job?.cancel()
    }

    /** Dictates a message: sent at once, or held for confirmation, as the setting says. */
    fun startListening() {
        status.value = TaskState.LISTENING
        job = scope.launch {
            try {
                // Recording blocks, so it runs on the IO dispatcher. A null recording ends the
                // coroutine without transcribing, and the finally below still resets the status.
                val audio = withContext(Dispatchers.IO) { recognizer.record() } ?: return@launch
                status.value = TaskState.TRANSCRIBING
                val text = app.serviceHolder().transcribeAudio(audio, provider) as String
                when {
                    text.isBlank() -> Unit
                    // A blank transcript is dropped. Otherwise status goes to IDLE first, and send
                    // then sets REPLYING, which the finally below leaves in place.
                    app.settings().state.value.sendDictation -> { status.value = TaskState.IDLE; send(text) }
                    else -> pendingText.value = text
                }
            } catch (failure: Exception) {
                // A recording or transcription failure is shown as an error message in the
                // conversation instead of being thrown. It isn't saved here.
                sessionFlow.value = sessionFlow.value.let {
                    it.copy(messages = it.messages + ChatMessage("error", failure.message ?: "Falha ao ouvir"))
                }
            } finally {
                // REPLYING is kept when dictation was just sent, so the reply's status isn't cut
                // short. Every other outcome returns to IDLE.
                if (status.value != TaskState.REPLYING) status.value = TaskState.IDLE
            }
        }
    }

    /** Ends the recording in progress; what was said so far is transcribed. */
    fun stopListening() = recognizer.stop()

    companion object {
        /** The speaker that reads replies aloud: Android's text to speech behind WorkRequestHolder.speak. */
        @JvmStatic
        fun speaker(context: Context): WorkRequestHolder = WorkRequestHolder().apply {
            // speaking starts false, and the utterance listener only ever sets it back to false,
            // when an utterance finishes or fails.
            val speaking = MutableStateFlow(false)
            primary = speaking
            // flag becomes true only when the engine reports SUCCESS to its initialization
            // callback.
            tags = TextToSpeech(context) { status -> flag = status == TextToSpeech.SUCCESS }.apply {
                setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(id: String?) = Unit
                    override fun onDone(id: String?) { speaking.value = false }
                    @Deprecated("Deprecated in Java")
                    override fun onError(id: String?) { speaking.value = false }
                })
            }
        }
    }
}
