package unnamed;

/**
 * Both kinds do the same work. They differ only in the remember key and the ContentInvoker kind (2
 * or 1).
 */
public final class ThemeContent implements ThreeArgFunction {
    public final byte kind;
    public final ColorState colorSchemeState;
    public final ThemeTypography typography;
    public final ThemeShapes shapes;
    public final ComposableBlock content;

    public ThemeContent(ColorState colorSchemeState, ThemeTypography typography, ThemeShapes shapes, ComposableBlock content, byte kind) {
        this.kind = kind;
        this.colorSchemeState = colorSchemeState;
        this.typography = typography;
        this.shapes = shapes;
        this.content = content;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        byte kind = this.kind;
        UnitResult unit = UnitResult.INSTANCE;
        final ThemeShapes shapes = this.shapes;
        final ComposableBlock content = this.content;
        final ThemeTypography typography = this.typography;
        final ColorState colorSchemeState = this.colorSchemeState;
        UiComposer composer = (UiComposer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                int dirty = changed;
                // Mark the receiver as changed (4) or unchanged (2) when the caller left it undecided.
                if ((changed & 6) == 0) {
                    dirty |= ((changed & 8) == 0 ? composer.changed(receiver) : composer.changedInstance(receiver)) ? 4 : 2;
                }
                // Work is skipped only when bits 2 and 16 are set and bit 1 is clear. Any other
                // combination provides the locals again.
                if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
                    // The colour scheme is read from its state on every run, so scheme changes
                    // take effect. Typography and shapes stay fixed from construction.
                    LocalValue[] values = {ColorLocals.colorScheme.provides((ThemeColors) colorSchemeState.getValue()), ThemeLocals.typography.provides(typography), ThemeLocals.shapes.provides(shapes)};
                    FlowFactory.provideLocals(values, CommonUtils.rememberLambda(-111577361, new ContentInvoker(content, receiver, (byte) 2), composer), composer, 56);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                int dirty2 = changed;
                if ((changed & 6) == 0) {
                    dirty2 |= ((changed & 8) == 0 ? composer.changed(receiver) : composer.changedInstance(receiver)) ? 4 : 2;
                }
                if (composer.shouldExecute(dirty2 & 1, (dirty2 & 19) != 18)) {
                    LocalValue[] values2 = {ColorLocals.colorScheme.provides((ThemeColors) colorSchemeState.getValue()), ThemeLocals.typography.provides(typography), ThemeLocals.shapes.provides(shapes)};
                    FlowFactory.provideLocals(values2, CommonUtils.rememberLambda(1646525517, new ContentInvoker(content, receiver, (byte) 1), composer), composer, 56);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }
}
