/*
 * Holds one shared BufferPolicy, created once on class initialization and reused wherever
 * defaultPolicy is read.
 */
package unnamed;

public abstract class Defaults {
    public static final BufferPolicy defaultPolicy = new BufferPolicy(15, 0, DispatcherHolder.standard);
}
