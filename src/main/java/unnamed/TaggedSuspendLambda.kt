// SuspendLambda and throwOnFailure are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.util.Base64
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Suspend lambda whose body is selected by [tag]; [receiver] is the object that body works on.
 */
internal class TaggedSuspendLambda(private val receiver: Any?, completion: Continuation<Any?>?, private val tag: Byte) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Each instance suspends at most once: false means the body has not started, and true means
     * this call is a resume that only rethrows a failure delivered by the awaited call.
     */
    private var invoked: Boolean = false

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        // A fresh instance per invocation keeps the invoked flag and receiver separate, so the
        // same lambda can be started many times.
        return (create(scope, completion) as TaggedSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        // The cast fails with ClassCastException if the receiver does not match its tag, and any
        // tag outside 0..12 becomes tag 13.
        return when(tag) {
            /* Out of the build: library code the compiler merged into this class (see README).
            0.toByte() -> TaggedSuspendLambda(receiver as VoiceSession, continuation, 0)
            1.toByte() -> TaggedSuspendLambda(receiver as RealtimeClient, continuation, 1)
            2.toByte() -> TaggedSuspendLambda(receiver as SuspendAction, continuation, 2)
            3.toByte() -> TaggedSuspendLambda(receiver as FlowHelper, continuation, 3)
            4.toByte() -> TaggedSuspendLambda(receiver as Processor, continuation, 4)
            5.toByte() -> TaggedSuspendLambda(receiver as Collector, continuation, 5)
            */
            6.toByte() -> TaggedSuspendLambda(receiver as RealtimeVoiceSession, continuation, 6)
            /* Out of the build: library code the compiler merged into this class (see README).
            7.toByte() -> TaggedSuspendLambda(receiver as FlingScrollController, continuation, 7)
            8.toByte() -> TaggedSuspendLambda(receiver as ConversationController, continuation, 8)
            9.toByte() -> TaggedSuspendLambda(receiver as StatusController, continuation, 9)
            10.toByte() -> TaggedSuspendLambda(receiver as VolumeController, continuation, 10)
            11.toByte() -> TaggedSuspendLambda(receiver as ConnectionController, continuation, 11)
            12.toByte() -> TaggedSuspendLambda(receiver as SessionController, continuation, 12)
            else -> TaggedSuspendLambda(receiver as DefaultController, continuation, 13)
            */
            else -> throw IllegalArgumentException("tag $tag")
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when(tag) {
            /* Out of the build: library code the compiler merged into this class (see README).
            0.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val sink = MutableRef()
                    val view = MutableRef()
                    val owner = MutableRef()
                    val session = (receiver as VoiceSession)
                    val parent = session.storage.dispatch
                    val block = DispatchBlock(sink, view, owner, session, 1)
                    // This is set before the call, because the call may resume this continuation
                    // before it returns.
                    invoked = true
                    Dispatch.execute(parent, block, this)
                    // This always reports suspension, so Dispatch.execute must resume this
                    // continuation or the caller waits forever.
                    return COROUTINE_SUSPENDED
                }
            }
            1.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val waker = (receiver as RealtimeClient).waker
                    invoked = true
                    if (waker.await(this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            2.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val action = (receiver as SuspendAction)
                    invoked = true
                    if (action.perform(DispatcherKind.DEFAULT, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            3.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val helper = (receiver as FlowHelper)
                    invoked = true
                    if (FlowSupport.collect(helper, null, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            4.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val processor = (receiver as Processor)
                    invoked = true
                    if (processor.process(this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            5.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val collector = (receiver as Collector)
                    invoked = true
                    if (collector.collect(this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            */
            6.toByte() -> {
                val session = (receiver as RealtimeVoiceSession)
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    invoked = true
                    val recorder = try {
                        AudioUtils.createAudioRecorder()
                    } catch (e:Exception) {
                        session.handleError(e.message ?: "Microfone indispon\u00edvel")
                        // When the recorder cannot be created, the error is reported and the
                        // lambda completes with Unit without recording.
                        return Unit
                    }
                    // Under the 16000 Hz rate declared below, each full read holds 100 ms of
                    // samples.
                    val buffer = ShortArray(1600)
                    try {
                        recorder.startRecording()
                        // The loop ends only when the job stops being active, and cancellation
                        // still passes through the finally block.
                        while (AudioUtils.isJobActive(
                                context
                            )
                        ) {
                            // Zero and negative results carry no samples, so they skip the level
                            // update and the send.
                            val n = recorder.read(buffer, 0, buffer.size)
                            if (n > 0) {
                                val lv = session.level
                                // The RMS is scaled by 8 and capped, so an RMS of 0.05 gives 0.4
                                // and anything from 0.125 up gives 1.0.
                                val normalized = listOf(
                                    AudioUtils.computeRms(buffer, n) * 8.0f,
                                    0.0f,
                                    1.0f
                                ).let { (level, low, high) -> level.coerceIn(low, high) }
                                lv.value = normalized
                                val player = session.audioPlayer
                                var i = false
                                val playing: Boolean
                                if (player == null) {
                                    playing = false
                                } else {
                                    if (!player.queue.isEmpty()) {
                                        i = true
                                    } else if ((player.track.playbackHeadPosition.toLong() and 4294967295L) < player.framesWritten) {
                                        i = true
                                    }
                                    playing = i
                                }
                                // Once queued playback has drained, the state moves from SPEAKING
                                // back to LISTENING.
                                if (session.status.value === SessionState.SPEAKING && !playing) session.status.value =
                                    SessionState.LISTENING
                                if (!session.ready.value) {
                                    // While audio is playing and the session is not interruptible,
                                    // the chunk is dropped, but the level meter is still updated.
                                    if (playing && !session.interruptible) continue
                                    else {
                                        val payload = when(session.provider) {
                                            Provider.GEMINI -> {
                                                // NO_WRAP keeps line breaks out of the JSON string.
                                                val base64 = Base64.encodeToString(
                                                    AudioUtils.shortsToLittleEndianBytes(
                                                        buffer,
                                                        n
                                                    ), Base64.NO_WRAP
                                                )
                                                val audio = JsonObject(
                                                    mapOf(
                                                        "data" to JsonPrimitive(base64),
                                                        "mimeType" to JsonPrimitive("audio/pcm;rate=16000")
                                                    )
                                                )
                                                JsonObject(mapOf("realtimeInput" to JsonObject(mapOf("audio" to audio))))
                                            }
                                            else -> {
                                                // Upsample by 3/2 with linear interpolation.
                                                val converted = ShortArray(n * 3 / 2)
                                                // Output sample i reads source position i*2/3, so
                                                // 1600 samples become 2400. For example, i=1 gives
                                                // 0.667, which is one third of buffer[0] plus two
                                                // thirds of buffer[1]. An odd n truncates, so 1601
                                                // gives 2401.
                                                for (i in converted.indices) {
                                                    val source = i * 2.0 / 3.0
                                                    var index = source.toInt()
                                                    val last = n - 1
                                                    if (index > last) index = last
                                                    // At the end of the buffer, next is clamped to the
                                                    // last sample so reads stay in bounds.
                                                    val next = if (index + 1 <= last) index + 1 else last
                                                    val frac = source - index
                                                    // A weighted mean of two shorts stays within Short
                                                    // range, so the conversion to Short cannot wrap.
                                                    converted[i] = (buffer[index] * (1.0 - frac) + buffer[next] * frac).toInt().toShort()
                                                }
                                                val encoded = Base64.encodeToString(
                                                    AudioUtils.shortsToLittleEndianBytes(
                                                        converted,
                                                        converted.size
                                                    ), Base64.NO_WRAP
                                                )
                                                JsonObject(mapOf("type" to JsonPrimitive("input_audio_buffer.append"), "audio" to JsonPrimitive(encoded)))
                                            }
                                        }
                                        // Without a transport, the chunk is discarded.
                                        session.socket?.send(payload.toString())
                                    }
                                }
                            }
                        }
                    } finally {
                        try {
                            // stop() can throw when recording never started, and swallowing that
                            // lets release and the level reset still run.
                            recorder.stop()
                        } catch (e:Throwable) {
                        }
                        recorder.release()
                        // Zeroing the level clears the meter after recording ends, whether by
                        // cancellation or by error.
                        session.level.value = 0.0f
                    }
                }
            }
            /* Out of the build: library code the compiler merged into this class (see README).
            7.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                    // Tags 7 and 8 complete with the awaited value rather than Unit.
                    return result.getOrNull()
                } else {
                    result.throwOnFailure()
                    val flow = (receiver as FlingScrollController).flow
                    invoked = true
                    val post = FlowBuilder.runInScope(CollectorBlock(flow, null, 10), this)
                    if (post == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    // When the call finishes without suspending, its value is the lambda's result.
                    return post
                }
            }
            8.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                    return result.getOrNull()
                } else {
                    result.throwOnFailure()
                    val controller = (receiver as ConversationController)
                    invoked = true
                    val post = controller.start(this)
                    if (post == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    return post
                }
            }
            9.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    invoked = true
                    // The state is set only after the 2000 ms delay completes, either on resume or
                    // directly when the delay did not suspend.
                    if ((suspend { delay(2000L) }).startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                (((receiver as StatusController)).state as MutableHolder).value =
                    ViewState(1)
            }
            10.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    // The level snaps to zero without animating.
                    val total = 0.0f
                    result.throwOnFailure()
                    val level = (receiver as VolumeController).animatedLevel
                    invoked = true
                    if (level.snapTo(total, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            11.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val controller = (receiver as ConnectionController)
                    invoked = true
                    if (controller.connect(this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            12.toByte() -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val session = (receiver as SessionController)
                    invoked = true
                    val signal = CompletionSignal()
                    Dispatch.execute(session.storage.dispatch, CompletionBlock(signal, session, 2), this)
                    // As with tag 0, this always suspends, and completion depends on the
                    // dispatched block resuming this continuation.
                    return COROUTINE_SUSPENDED
                }
            }
            else -> {
                if (invoked) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val controller = (receiver as DefaultController)
                    invoked = true
                    if (controller.refresh(this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            */
        }
        return Unit
    }
}
