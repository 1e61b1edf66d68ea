/*
 * Each AudioRecord gets a synthetic 440 Hz tone and then silence, timed at a fixed 16 kHz whatever
 * rate it was opened with, unlike a real microphone.
 */
package host

import android.media.AudioRecord
import java.util.WeakHashMap
import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.PI
import kotlin.math.sin

/**
 * Stand-in for the watch's microphone: each recording hears seconds of a 440 Hz tone (as if
 * someone spoke) and then silence, at 16 kHz, in real time.
 */
object Microphone {
    fun speak(seconds: Double = 1.0) {
        // Robolectric asks for the source at each read: the position goes with the recording.
        val heard = WeakHashMap<AudioRecord, IntArray>()
        ShadowAudioRecord.setSourceProvider { record ->
            val position = synchronized(heard) { heard.getOrPut(record) { IntArray(1) } }
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                    for (i in 0 until sizeInShorts) {
                        val t = position[0]++
                        audioData[offsetInShorts + i] = if (t < seconds * 16000) (8000 * sin(2 * PI * 440 * t / 16000)).toInt().toShort() else 0
                    }
                    // As a microphone does, a read waits for its audio to be spoken.
                    if (isBlocking) Thread.sleep(sizeInShorts * 1000L / 16000)
                    return sizeInShorts
                }
            }
        }
    }
}
