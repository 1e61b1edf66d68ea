/*
 * Wraps composable content in a theme. When the composer decides to execute, it provides the
 * current color scheme read from a State, plus typography and shapes, as composition locals and
 * runs the content inside them. The two kinds differ only in the remembered lambda's key and in
 * the kind byte given to ContentInvoker; otherwise invoke takes the same steps. The receiver is
 * forwarded to the content and also feeds the change check.
 */
package unnamed;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.wear.compose.material3.Shapes;
import androidx.wear.compose.material3.Typography;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ThemeContent implements Function3 {
    public final byte kind;
    public final State colorSchemeState;
    public final Typography typography;
    public final Shapes shapes;
    public final ComposableBlock content;

    public ThemeContent(State colorSchemeState, Typography typography, Shapes shapes, ComposableBlock content, byte kind) {
        this.kind = kind;
        this.colorSchemeState = colorSchemeState;
        this.typography = typography;
        this.shapes = shapes;
        this.content = content;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        final Shapes shapes = this.shapes;
        final ComposableBlock content = this.content;
        final Typography typography = this.typography;
        final State colorSchemeState = this.colorSchemeState;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                int dirty = changed;
                // Mark the receiver as changed (4) or unchanged (2) when the caller left it undecided.
                if ((changed & 6) == 0) {
                    dirty |= ((changed & 8) == 0 ? composer.changed(receiver) : composer.changedInstance(receiver)) ? 4 : 2;
                }
                // When shouldExecute declines, skipToGroupEnd skips this group instead of
                // providing the locals again.
                if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
                    // Reading the State value during composition means a new color scheme causes
                    // this scope to recompose.
                    ProvidedValue[] values = {ThemeLocals.COLORS.provides((ThemeColors) colorSchemeState.getValue()), ThemeLocals.typography.provides(typography), ThemeLocals.shapes.provides(shapes)};
                    // rememberComposableLambda keeps one lambda under its fixed key across
                    // recompositions, and ContentInvoker binds the content to this receiver.
                    CompositionLocalKt.CompositionLocalProvider(values, (Function2) ComposableLambdaKt.rememberComposableLambda(-111577361, true, new ContentInvoker(content, receiver, (byte) 2), composer, 54), composer, 56);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            // Any kind other than 0 lands here and runs the same steps with a different lambda key
            // and ContentInvoker kind.
            default:
                int dirty2 = changed;
                if ((changed & 6) == 0) {
                    dirty2 |= ((changed & 8) == 0 ? composer.changed(receiver) : composer.changedInstance(receiver)) ? 4 : 2;
                }
                if (composer.shouldExecute((dirty2 & 19) != 18, dirty2 & 1)) {
                    ProvidedValue[] values2 = {ThemeLocals.COLORS.provides((ThemeColors) colorSchemeState.getValue()), ThemeLocals.typography.provides(typography), ThemeLocals.shapes.provides(shapes)};
                    CompositionLocalKt.CompositionLocalProvider(values2, (Function2) ComposableLambdaKt.rememberComposableLambda(1646525517, true, new ContentInvoker(content, receiver, (byte) 1), composer, 54), composer, 56);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }
}
