/*
 * Thread factory with two naming schemes chosen by the type byte. Type 0 creates plain threads
 * numbered from its own counter. Other types hand creation to a wrapped factory and prefix the
 * name that factory gave.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements java.util.concurrent.ThreadFactory {

    public final byte type;

    public final java.lang.Object payload;

    /**
     * Type 1 stores the platform default thread factory in payload. Type 0 and every other value
     * store a counter starting at 0.
     */
    public NamedThreadFactory(byte type) {
        super();
        this.type = type;
        if (type != 0x0) {
            if (type != 0x1) {
                this.payload = new java.util.concurrent.atomic.AtomicInteger(0);
                return;
            } else {
                this.payload = Executors.defaultThreadFactory();
                return;
            }
        } else {
            this.payload = new AtomicInteger(0);
            return;
        }
    }

    @Override // java.util.concurrent.ThreadFactory
    public final java.lang.Thread newThread(java.lang.Runnable runnable) {
        byte type = this.type;
        switch (type) {
            case 0: {
                final java.lang.Thread thread1Temp = new Thread(runnable);
                // getAndIncrement gives each call its own number even across threads, so the first
                // two threads are arch_disk_io_0 and arch_disk_io_1.
                thread1Temp.setName("arch_disk_io_" + ((AtomicInteger) this.payload).getAndIncrement());
                return thread1Temp;
            }
            default: {
                final java.lang.Thread thread2 = ((ThreadFactory) this.payload).newThread(runnable);
                if (thread2 == null) {
                    throw new NullPointerException("Default ThreadFactory returned null thread");
                }
                final java.lang.StringBuilder sb = new java.lang.StringBuilder();
                sb.append("punch");
                sb.append(thread2.getName());
                // The prefix is joined with no separator, so pool-1-thread-1 becomes
                // punchpool-1-thread-1.
                thread2.setName(sb.toString());
                return thread2;
            }
        }
    }
}
