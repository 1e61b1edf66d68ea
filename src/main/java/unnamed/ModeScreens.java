/*
 * Draws an assistant's menu inside a Compose restart group, so that the runtime can re-run just
 * this call when state it read changes.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.State;
import androidx.navigation.NavController;
import kotlin.jvm.functions.Function1;

/** An assistant's menu screen: its list, filled by ModeMenuContent, restarted by its kind 1. */
public final class ModeScreens {
    private ModeScreens() {
    }

    public static void modeMenu(NavController nav, Provider provider, boolean hasKey, State sessions, Function1 features,
            Composer composer, int changed) {
        composer = composer.startRestartGroup(0x4d656e75);
        FlowFactory.render(null, null, new ModeMenuContent(provider, hasKey, features, nav, sessions), composer, 0, 3);
        ScopeUpdateScope scope = composer.endRestartGroup();
        // endRestartGroup returns null when nothing in the group read observable state. Otherwise
        // the scope gets a ModeMenuContent built from the same arguments and changed.
        if (scope != null) {
            scope.updateScope(new ModeMenuContent(nav, provider, hasKey, sessions, features, changed));
        }
    }
}
