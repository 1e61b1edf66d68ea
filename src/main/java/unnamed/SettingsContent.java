package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Set;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathNode;
import androidx.navigation.NavController;
import java.util.List;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * One callback object with two bodies picked by kind. The 7-argument constructor sets kind 0 and
 * the Context constructor sets kind 1, and each kind stores different types in the same Object
 * fields.
 */
public final class SettingsContent implements Function2 {
    public final byte kind;
    public final Object host;
    public final Object state;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object action;

    /* Out of the build: library code the compiler merged into this class (see README).
    public SettingsContent(ScreenContent host, LazyState state, zn first,
                           zn second, LayoutState action, zn third, int flags) {
        // Here action holds the LayoutState and third holds the last zn, which is the reverse of
        // their parameter order. flags is not stored.
        this.kind = 0;
        this.host = host;
        this.state = state;
        this.first = first;
        this.second = second;
        this.action = action;
        this.third = third;
    }
    */

    @Override
    public final Object invoke(Object receiver, Object argument) {
        switch (kind) {
            /* Out of the build: library code the compiler merged into this class (see README).
            case 0: {
                // The Integer cast on argument throws on a non-Integer value and on null before
                // anything is rendered.
                ScreenContent screen = (ScreenContent) host;
                ((Integer) argument).getClass();
                screen.render((LazyState) state,
                        (zn) first,
                        (zn) second,
                        (LayoutState) action,
                        (zn) third,
                        (bb0) receiver,
                        hr0.F(1572865));
                return t62.a;
            }
            */
            default: {
                Context context = (Context) host;
                State keysState = (State) state;
                NavController nav = (NavController) first;
                State settings = (State) second;
                SettingsStore controller = (SettingsStore) third;
                CoroutineScope scope = (CoroutineScope) action;
                ListScope listScope = (ListScope) receiver;
                FlowFactory description = (FlowFactory) argument;

                // Both the list scope and the description must be non-null. Null fails here,
                // before any entry is added.
                listScope.getClass();
                description.getClass();

                FlowFactory.section(listScope, "Ajustes", description);
                ImageVector keysIcon = KeyIcons.buildKeyIcon();
                // The count is the size of the set held by keysState. With 2 keys and 3 assistants
                // the text reads "2 de 3 configuradas".
                int configured = ((Set) keysState.getValue()).size();
                List<Provider> services = Provider.entries;
                String value = configured + " de " + services.size() + " configuradas";
                FlowFactory.menuItem(listScope, description, "Chaves de API", keysIcon, value, false, false, null,
                        new SettingsAction(nav, (byte) 14), 224);

                FlowFactory.section(listScope, "Respostas", description);
                FlowFactory.switchEntry(listScope, description, "Respostas curtas", ((UserSettings) settings.getValue()).shortReplies,
                        "Otimizadas para a tela do relógio", new SettingToggle(controller, (byte) 3));
                FlowFactory.switchEntry(listScope, description, "Pesquisa na web", ((UserSettings) settings.getValue()).webSearch,
                        "Gemini e ChatGPT buscam fontes atuais", new SettingToggle(controller, (byte) 4));
                FlowFactory.switchEntry(listScope, description, "Ler respostas em voz alta",
                        ((UserSettings) settings.getValue()).readAloud, null, new SettingToggle(controller, (byte) 0));

                FlowFactory.section(listScope, "Voz", description);
                FlowFactory.switchEntry(listScope, description, "Enviar ditado direto",
                        ((UserSettings) settings.getValue()).sendDictation, "Desligado: confirma o texto antes",
                        new SettingToggle(controller, (byte) 1));
                FlowFactory.switchEntry(listScope, description, "Interromper na chamada", ((UserSettings) settings.getValue()).interruptOnCall,
                        "Recomendado só com fones Bluetooth", new SettingToggle(controller, (byte) 2));

                FlowFactory.section(listScope, "Avançado", description);
                // This adds one "Recursos do" entry per service, in the order Provider.entries
                // iterates them.
                for (Provider service : (Iterable<Provider>) services) {
                    String title = "Recursos do ".concat(service.label);
                    AssistantHeader icon = new AssistantHeader(service, (byte) 1);
                    FlowFactory.menuItem(listScope, description, title, null, null, false, false,
                            new ComposableBlock(306713725, true, icon),
                            new FeaturesAction(nav, service, (byte) 10), 124);
                }
                ImageVector modelsIcon = ZapIcon.cached;
                // The icon is built on the first call and stored in ZapIcon.cached, so later calls
                // reuse the same instance.
                if (modelsIcon == null) {
                    // Builds the "zap" vector icon once and caches it
                    VectorIconBuilder builder = new VectorIconBuilder("zap", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
                    ColorBrush fill = new ColorBrush(0L);
                    ColorBrush stroke = new ColorBrush(-72057594037927936L);
                    IconPath path = new IconPath((byte) 1);
                    path.moveTo(4.0F, 14.0F);
                    // After the directly added line node, the path repeats these relative steps
                    // with signs flipped. The closing arcTo ends at (11, 14), which mirrors (13,
                    // 10) around (12, 12).
                    path.arcToRelative(1.0F, 1.0F, -0.78F, -1.63F, true);
                    path.lineToRelative(9.9F, -10.2F);
                    path.arcToRelative(0.5F, 0.5F, 0.86F, 0.46F, true);
                    path.lineToRelative(-1.92F, 6.02F);
                    path.arcTo(1.0F, 1.0F, 13.0F, 10.0F, false);
                    PathNode step = new PathNode.RelativeHorizontalTo(7.0F);
                    ArrayList nodes = path.nodes;
                    // The node goes straight into path.nodes, so it must be added between the
                    // arcTo before it and the arcToRelative after it to keep the drawing order.
                    nodes.add(step);
                    path.arcToRelative(1.0F, 1.0F, 0.78F, 1.63F, true);
                    path.lineToRelative(-9.9F, 10.2F);
                    path.arcToRelative(0.5F, 0.5F, -0.86F, -0.46F, true);
                    path.lineToRelative(1.92F, -6.02F);
                    path.arcTo(1.0F, 1.0F, 11.0F, 14.0F, false);
                    path.close();
                    VectorIconBuilder.addPath(builder, nodes, fill, stroke);
                    modelsIcon = builder.build();
                    ZapIcon.cached = modelsIcon;
                }
                String modelsValue = "Trocar o modelo de cada função";
                FlowFactory.menuItem(listScope, description, "Modelos", modelsIcon, modelsValue, false, false, null,
                        new SettingsAction(nav, (byte) 6), 240);
                FlowFactory.switchEntry(listScope, description, "Modo demonstração", ((UserSettings) settings.getValue()).demoMode,
                        "Dados fictícios, sem rede. Para mostrar o app",
                        new DemoToggle((byte) 8));
                FlowFactory.menuItem(listScope, description, "Guia completo", InputIcons.guide(),
                        "Abre a documentação no celular", false, false, null,
                        new GuideAction(scope, context, (byte) 1), 240);

                // A null context fails here rather than inside the package lookup.
                context.getClass();
                Object versionResult;
                // Any Throwable from the lookup is caught and wrapped in Failure, which then
                // yields a null version instead of a crash.
                try {
                    String packageName = context.getPackageName();
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    versionResult = info.versionName;
                } catch (Throwable error) {
                    versionResult = ResultKt.createFailure(error);
                }
                String version = versionResult instanceof Result.Failure ? null : (String) versionResult;
                // If the version is missing, the footer reads "AI Wear " with a trailing space.
                String versionText = "AI Wear " + (version != null ? version : "");
                FlowFactory.versionFooter(listScope, description, versionText, false);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * This constructor sets kind 1. Here action holds the screen's coroutine scope, which the
     * guide entry receives.
     */
    public SettingsContent(Context host, State state, NavController first,
                           State second, SettingsStore third, CoroutineScope action) {
        this.kind = 1;
        this.host = host;
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
        this.action = action;
    }
}
