/*
 * Captures microphone PCM in reads of a tenth of a second, uses loudness to tell speech from
 * quiet, and wraps what it got in a WAV header. stop() may be called from another thread during
 * record, which checks the volatile flag between reads.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Dictation's recording: the microphone at 16 kHz until stop() is called, or the speech has
 * ended (a second and a half of quiet after it), or half a minute has passed.
 */
class SpeechRecognizer {
    @Volatile
    private var stopped = false

    fun stop() {
        stopped = true
    }

    /** Records; returns the recording as a WAV file, or null when nothing was said. */
    fun record(): ByteArray? {
        // The flag is cleared at the start, so a stop() made before record begins is lost.
        stopped = false
        val recorder = AudioUtils.createAudioRecorder()
        val pcm = ByteArrayOutputStream()
        val buffer = ShortArray(1600)
        var heard = false
        var quiet = 0
        try {
            recorder.startRecording()
            // RATE * 2 * 30 bytes is 30 s of 16-bit mono, which is 960,000 bytes at 16 kHz.
            while (!stopped && pcm.size() < AudioUtils.RATE * 2 * 30) {
                val n = recorder.read(buffer, 0, buffer.size)
                if (n <= 0) break
                pcm.write(AudioUtils.shortsToLittleEndianBytes(buffer, n))
                if (AudioUtils.computeRms(buffer, n) > SPEECH) {
                    heard = true
                    quiet = 0
                } else if (heard && ++quiet >= 15) {
                    break
                }
            }
        } finally {
            runCatching { recorder.stop() }
            recorder.release()
        }
        return if (heard) wav(pcm.toByteArray()) else null
    }

    /**
     * The header is 44 bytes: RIFF size 36 + data, PCM format 1, one channel, RATE samples and
     * RATE * 2 bytes per second, and 2-byte blocks of 16 bits.
     */
    private fun wav(pcm: ByteArray): ByteArray = ByteBuffer.allocate(44 + pcm.size).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(AudioUtils.RATE).putInt(AudioUtils.RATE * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(pcm.size).put(pcm).array()

    private companion object {
        /** The loudness, from 0 to 1, above which the microphone hears speech. */
        const val SPEECH = 0.02f
    }
}
