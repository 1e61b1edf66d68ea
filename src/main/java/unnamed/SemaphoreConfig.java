/*
 * Shared constants for a semaphore: spin and segment limits read from integer system properties,
 * plus four named marker symbols for slot states.
 */
package unnamed;

public abstract class SemaphoreConfig {
    public static final int maxSpinCycles = SystemProps.intProp(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    /**
     * The markers are four distinct objects that share one tag.
     */
    public static final TaggedSymbol permitState = new TaggedSymbol("PERMIT", (byte) 21);
    public static final TaggedSymbol takenState = new TaggedSymbol("TAKEN", (byte) 21);
    public static final TaggedSymbol brokenState = new TaggedSymbol("BROKEN", (byte) 21);
    public static final TaggedSymbol cancelledState = new TaggedSymbol("CANCELLED", (byte) 21);
    public static final int segmentSize = SystemProps.intProp(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
