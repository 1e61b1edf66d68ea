/*
 * Stores a resumed result, sets the sign bit of label, and re-enters Flows.await with this frame
 * as its continuation.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationFrame {
    public TaskState state;
    public TaskOwner owner;
    public Object result;
    public int label;

    public SuspendingContinuation(ContinuationHandle continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Flows.await(null, 0L, this);
    }
}
