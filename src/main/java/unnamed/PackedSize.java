/*
 * Wraps a long holding two ints and bases equals, hashCode and toString on the whole long, so two
 * instances match only when both halves match.
 */
package unnamed;

// Two ints packed into one long: the high 32 bits and the low 32 bits.
public final class PackedSize {
    public final long packed;

    public PackedSize(long packed) {
        this.packed = packed;
    }

    public static final boolean areEqual(long first, long second) {
        return first == second;
    }

    public static String format(long packed) {
        // The high int comes from shifting right 32 bits and the low from masking; packed
        // 0x0000000A00000014 prints "10 x 20".
        return ((int) (packed >> 32)) + " x " + ((int) (packed & 4294967295L));
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof PackedSize) && packed == ((PackedSize) obj).packed;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(packed);
    }

    @Override
    public final String toString() {
        return format(packed);
    }
}
