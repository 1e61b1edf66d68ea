/*
 * Runs two callbacks in sequence on the same value, first and then second, discarding both results
 * and returning the shared unit value. The kind byte is stored and switched on, but every branch
 * makes the same two calls.
 */
package unnamed;

public final class ChainedInvoker implements Callback {
    public final byte kind;
    public final Callback first;
    public final Callback second;

    public ChainedInvoker(Callback first, Callback second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        byte kind = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        Callback second = this.second;
        Callback first = this.first;
        switch (kind) {
            case 0:
                first.invoke(value);
                second.invoke(value);
                break;
            default:
                first.invoke(value);
                second.invoke(value);
        }

        return unit;
    }
}
