/*
 * Holds an atomic bit set whose bits callers can test and set without locks.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class FlagHolder implements Flagged {

    public final AtomicFlags flags = new AtomicFlags(0);

    static {
        int initial = AtomicFlags.INITIAL;
    }

    public final boolean hasFlag(int flag) {
        return (this.flags.get() & flag) != 0;
    }

    public final void addFlag(int flag) {
        AtomicInteger atomic;
        int current;
        do {
            atomic = this.flags;
            current = atomic.get();
            // Returns early if any bit of flag is already set. Otherwise the compare-and-set is
            // retried until no other thread changed the value in between, so 1 with flag 4 becomes
            // 5.
            if ((current & flag) != 0) return;
        } while (!atomic.compareAndSet(current, current | flag));
    }
}
