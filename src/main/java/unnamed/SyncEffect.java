/*
 * Two-argument callback that passes its five stored collaborators, the composer given as its first
 * argument and adjusted flags to ConnectionManager.render, then returns the unit value. The second
 * argument is not read.
 */
package unnamed;

public final class SyncEffect implements SuspendFunction2 {
    public final ContentScope scope;
    public final ContentSource source;
    public final ContentDispatcher dispatcher;
    public final ContentStore store;
    public final ContentHandler handler;
    public final int mode;
    public SyncEffect(ContentScope scope, ContentSource source, ContentDispatcher dispatcher, ContentStore store, ContentHandler handler, int mode) {
        this.scope = scope;
        this.source = source;
        this.dispatcher = dispatcher;
        this.store = store;
        this.handler = handler;
        this.mode = mode;
    }
    @Override public final Object invoke(Object composerArg, Object changedArg) {
        UiComposer composer = (UiComposer) composerArg;
        // Bit 0 of mode is set before ChangedFlags.update, so mode 4 becomes 5.
        int flags = ChangedFlags.update(mode | 1);
        ConnectionManager.render(scope, source, dispatcher, store, handler, composer, flags);
        return UnitValue.INSTANCE;
    }
}
