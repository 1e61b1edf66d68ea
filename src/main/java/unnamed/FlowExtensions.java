/*
 * Holds a shared StatusController and wraps a v90 in an mx with a null second argument.
 */
package unnamed;

public abstract class FlowExtensions {
    public static final StatusController defaultScope = new StatusController((byte) 22);

    public static final mx toFlowSource(v90 monitor) {
        return new mx(monitor, null);
    }

}
