/*
 * Builds a table from each AudioRecorder ordinal to a case number: GEMINI maps to 1 and FALLBACK
 * to 2. Any other ordinal stays 0, and so does a constant whose lookup throws NoSuchFieldError.
 */
package unnamed;

public abstract class AudioRecorderMappings {
    public static final int[] $SwitchMap$unnamed$AudioRecorder;

    static {
        int[] mapping = new int[AudioRecorder.values().length];
        try {
            mapping[AudioRecorder.GEMINI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[AudioRecorder.FALLBACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$AudioRecorder = mapping;
    }
}
