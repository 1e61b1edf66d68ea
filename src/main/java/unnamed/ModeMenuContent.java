/*
 * Builds the per-assistant mode menu for a list screen, or, for kind 1, passes the same inputs to
 * ModeScreens.modeMenu from inside a composition. Both constructors store a provider, the key
 * flag, a feature-flag function, a NavController and a State of sessions, and the kind byte they
 * set decides how invoke reads its two untyped arguments. Kind 0 emits a header and the provider's
 * section. It then adds either key-setup entries or feature entries, recent chats and a features
 * entry, each wired to a navigation action object. Vector icons drawn here are built on first use
 * and kept in static fields for later calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathNode;
import androidx.navigation.NavController;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Implements a two-argument Kotlin function, so one object can act as list content (kind 0) or as
 * a body taking a Composer and an Integer (kind 1).
 */
public final class ModeMenuContent implements Function2 {
    /**
     * Set only by the constructors, to 0 or 1; invoke handles every value other than 0 the same
     * way as 1.
     */
    public final byte kind;
    /**
     * Held as Object and cast to Provider in invoke; both constructors store a Provider here.
     */
    public final Object model;
    public final boolean hasKey;
    public final Function1 featureFlags;
    public final NavController navigator;
    /**
     * Held as Object and cast to State in invoke; for kind 0 its value must be a List whose items
     * cast to ChatSession.
     */
    public final Object chatHistory;

    /**
     * Kind 0: model is the assistant's Provider and chatHistory the State of sessions; invoke
     * then expects a ListScope and a FlowFactory.
     */
    public ModeMenuContent(Provider provider, boolean hasKey, Function1 featureFlags, NavController nav, State sessions) {
        this.kind = (byte) 0;
        this.model = provider;
        this.hasKey = hasKey;
        this.featureFlags = featureFlags;
        this.navigator = nav;
        this.chatHistory = sessions;
    }

    /**
     * Kind 1: model is the assistant's Provider and chatHistory the State of sessions; invoke
     * then expects a Composer and an Integer.
     */
    public ModeMenuContent(NavController nav, Provider provider, boolean hasKey, State sessions, Function1 featureFlags, int flags) {
        this.kind = (byte) 1;
        this.navigator = nav;
        this.model = provider;
        this.hasKey = hasKey;
        this.chatHistory = sessions;
        this.featureFlags = featureFlags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object history = this.chatHistory;
        Object target = this.model;
        // Dispatches on kind; there is no case for 1, so the default branch serves it.
        switch (kind) {
            case 0:
                final Provider provider = (Provider) target;
                final State state = (State) history;
                final ListScope listScope = (ListScope) first;
                final FlowFactory contentScope = (FlowFactory) second;
                // The header is added as a composable list item built around the provider, and the
                // section after it is titled with provider.label.
                ListScope.item(listScope, new ComposableBlock(-1351663495, true, new AssistantHeader(provider, (byte) 0)));
                FlowFactory.section(listScope, provider.label, contentScope);
                // Without a key the menu stops at setup choices: a message naming
                // provider.keyLabel, one entry for setting up from the phone and one for typing
                // the key on the watch. No chat, feature or recent entries appear.
                if (!this.hasKey) {
                    FlowFactory.text(listScope, contentScope, "Este assistente precisa de uma chave de API (" + provider.keyLabel + ").", false);
                    FlowFactory.menuItem(listScope, contentScope, "Configurar pelo celular", PhoneIcons.phone(), "App companheiro ou QR code", false, false, null, new NavigatorAction(this.navigator, (byte) 4), 224);
                    FlowFactory.menuItem(listScope, contentScope, "Digitar no relógio", KeyIcons.buildKeyIcon(), null, false, false, null, new AssistantAction(this.navigator, provider, (byte) 3), 248);
                } else {
                    // Icons are built once and cached for later menus.
                    ImageVector plusIcon = PlusIconCache.plus;
                    // On first use the plus glyph is drawn as two 14-unit strokes crossing at the
                    // centre of the 24 by 24 viewport: from (5,12) to (19,12) and from (12,5) to
                    // (12,19).
                    if (plusIcon == null) {
                        VectorIconBuilder builder = new VectorIconBuilder("plus", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
                        ColorBrush fill = new ColorBrush(0L);
                        ColorBrush stroke = new ColorBrush(-72057594037927936L);
                        ArrayList horizontal = new ArrayList<>(32);
                        horizontal.add(new PathNode.MoveTo(5.0F, 12.0F)); horizontal.add(new PathNode.RelativeHorizontalTo(14.0F));
                        VectorIconBuilder.addPath(builder, horizontal, fill, stroke);
                        ColorBrush fill2 = new ColorBrush(0L);
                        ColorBrush stroke2 = new ColorBrush(-72057594037927936L);
                        ArrayList vertical = new ArrayList<>(32);
                        vertical.add(new PathNode.MoveTo(12.0F, 5.0F));
                        vertical.add(new PathNode.RelativeVerticalTo(14.0F));
                        VectorIconBuilder.addPath(builder, vertical, fill2, stroke2);
                        plusIcon = builder.build();
                        PlusIconCache.plus = plusIcon;
                    }
                    // New chat is always shown when a key is present. Each entry below appears
                    // only when featureFlags returns true for its Feature, so with every flag
                    // false the menu keeps new chat, recents and the features entry.
                    FlowFactory.menuItem(listScope, contentScope, "Nova conversa", plusIcon, null, false, false, null, new AssistantAction(this.navigator, provider, (byte) 4), 232);
                    // featureFlags is called once per feature on each invoke, and its result is
                    // cast to Boolean and unboxed.
                    if (((Boolean) this.featureFlags.invoke(Feature.VOICE_CALL)).booleanValue()) {
                        FlowFactory.menuItem(listScope, contentScope, "Chamada de voz", VoiceIcons.voiceCallIcon(), "Tempo real, fale e ouça", false, false, null, new AssistantAction(this.navigator, provider, (byte) 5), 240);
                    }
                    if (((Boolean) this.featureFlags.invoke(Feature.VOICE_TURNS)).booleanValue()) {
                        ImageVector wavesIcon = VoiceIcons.waves;
                        // Same build-once pattern as the plus icon: three wave strokes, each
                        // starting at x 2 and at y 6, 12 and 18.
                        if (wavesIcon == null) {
                            VectorIconBuilder builder = new VectorIconBuilder("waves", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
                            ColorBrush fill = new ColorBrush(0L);
                            ColorBrush stroke = new ColorBrush(-72057594037927936L);
                            ArrayList topWave = new ArrayList<>(32);
                            topWave.add(new PathNode.MoveTo(2.0F, 6.0F));
                            topWave.add(new PathNode.RelativeCurveTo(0.6F, 0.5F, 1.2F, 1.0F, 2.5F, 1.0F));
                            topWave.add(new PathNode.CurveTo(7.0F, 7.0F, 7.0F, 5.0F, 9.5F, 5.0F));
                            topWave.add(new PathNode.RelativeCurveTo(2.6F, 0.0F, 2.4F, 2.0F, 5.0F, 2.0F));
                            topWave.add(new PathNode.RelativeCurveTo(2.5F, 0.0F, 2.5F, -2.0F, 5.0F, -2.0F));
                            topWave.add(new PathNode.RelativeCurveTo(1.3F, 0.0F, 1.9F, 0.5F, 2.5F, 1.0F));
                            VectorIconBuilder.addPath(builder, topWave, fill, stroke);
                            ColorBrush fill2 = new ColorBrush(0L);
                            ColorBrush stroke2 = new ColorBrush(-72057594037927936L);
                            ArrayList middleWave = new ArrayList<>(32);
                            middleWave.add(new PathNode.MoveTo(2.0F, 12.0F));
                            middleWave.add(new PathNode.RelativeCurveTo(0.6F, 0.5F, 1.2F, 1.0F, 2.5F, 1.0F));
                            middleWave.add(new PathNode.RelativeCurveTo(2.5F, 0.0F, 2.5F, -2.0F, 5.0F, -2.0F));
                            middleWave.add(new PathNode.RelativeCurveTo(2.6F, 0.0F, 2.4F, 2.0F, 5.0F, 2.0F));
                            middleWave.add(new PathNode.RelativeCurveTo(2.5F, 0.0F, 2.5F, -2.0F, 5.0F, -2.0F));
                            middleWave.add(new PathNode.RelativeCurveTo(1.3F, 0.0F, 1.9F, 0.5F, 2.5F, 1.0F));
                            VectorIconBuilder.addPath(builder, middleWave, fill2, stroke2);
                            ColorBrush fill3 = new ColorBrush(0L);
                            ColorBrush stroke3 = new ColorBrush(-72057594037927936L);
                            ArrayList bottomWave = new ArrayList<>(32);
                            bottomWave.add(new PathNode.MoveTo(2.0F, 18.0F));
                            bottomWave.add(new PathNode.RelativeCurveTo(0.6F, 0.5F, 1.2F, 1.0F, 2.5F, 1.0F));
                            bottomWave.add(new PathNode.RelativeCurveTo(2.5F, 0.0F, 2.5F, -2.0F, 5.0F, -2.0F));
                            bottomWave.add(new PathNode.RelativeCurveTo(2.6F, 0.0F, 2.4F, 2.0F, 5.0F, 2.0F));
                            bottomWave.add(new PathNode.RelativeCurveTo(2.5F, 0.0F, 2.5F, -2.0F, 5.0F, -2.0F));
                            bottomWave.add(new PathNode.RelativeCurveTo(1.3F, 0.0F, 1.9F, 0.5F, 2.5F, 1.0F));
                            VectorIconBuilder.addPath(builder, bottomWave, fill3, stroke3);
                            wavesIcon = builder.build();
                            VoiceIcons.waves = wavesIcon;
                        }
                        FlowFactory.menuItem(listScope, contentScope, "Conversa por voz", wavesIcon, "Fale, ouça a resposta, repita", false, false, null, new AssistantAction(this.navigator, provider, (byte) 6), 240);
                    }
                    if (((Boolean) this.featureFlags.invoke(Feature.IMAGE)).booleanValue()) {
                        FlowFactory.menuItem(listScope, contentScope, "Criar imagem", FlowFactory.imageIcon(), null, false, false, null, new AssistantAction(this.navigator, provider, (byte) 7), 248);
                    }
                    if (((Boolean) this.featureFlags.invoke(Feature.VIDEO)).booleanValue()) {
                        FlowFactory.menuItem(listScope, contentScope, "Criar vídeo", VideoIcons.videoIcon(), "Leva alguns minutos", false, false, null, new AssistantAction(this.navigator, provider, (byte) 8), 240);
                    }
                    if (((Boolean) this.featureFlags.invoke(Feature.DEEP_RESEARCH)).booleanValue()) {
                        FlowFactory.menuItem(listScope, contentScope, "Pesquisa profunda", MenuIcons.researchIcon(), "Relatório com fontes, 5 a 30 min", false, false, null, new AssistantAction(this.navigator, provider, (byte) 9), 240);
                    }
                    // The session list is read from the State at this point on each invoke, not
                    // captured when the object is built.
                    List sessions = (List) state.getValue();
                    // Only sessions of this assistant, at most six of them.
                    ArrayList recents = new ArrayList();
                    // Keeps list order. Intrinsics.areEqual compares session.provider with
                    // provider.label and also counts two nulls as equal.
                    for (Object item : sessions) {
                        if (Intrinsics.areEqual(((ChatSession) item).provider, provider.label)) {
                            recents.add(item);
                        }
                    }
                    // take keeps the first six matches in list order: nine matching sessions give
                    // six entries, three give three.
                    List latest = CollectionsKt.take(recents, 6);
                    // With no matching sessions the Recentes heading is left out entirely.
                    if (!latest.isEmpty()) {
                        FlowFactory.section(listScope, "Recentes", contentScope);
                        Iterator it = latest.iterator();
                        while (it.hasNext()) {
                            final ChatSession session = (ChatSession) it.next();
                            String title = session.title;
                            // Blank titles, including whitespace-only ones, fall back to the
                            // generic label Conversa.
                            if (StringsKt.isBlank(title)) {
                                title = "Conversa";
                            }
                            String shownTitle = title;
                            ImageVector clockIcon = SharedIcons.clock;
                            // On first use the clock is drawn as hands, from (12,6) down 6 units
                            // and then 4 right and 2 down, plus a face made of three arcs of
                            // radius 10 around (12,12).
                            if (clockIcon == null) {
                                VectorIconBuilder builder = new VectorIconBuilder("clock", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
                                ColorBrush fill = new ColorBrush(0L);
                                ColorBrush stroke = new ColorBrush(-72057594037927936L);
                                ArrayList hands = new ArrayList<>(32);
                                hands.add(new PathNode.MoveTo(12.0F, 6.0F));
                                hands.add(new PathNode.RelativeVerticalTo(6.0F));
                                hands.add(new PathNode.RelativeLineTo(4.0F, 2.0F));
                                VectorIconBuilder.addPath(builder, hands, fill, stroke);
                                ColorBrush fill2 = new ColorBrush(0L);
                                ColorBrush stroke2 = new ColorBrush(-72057594037927936L);
                                ArrayList face = new ArrayList<>(32);
                                face.add(new PathNode.MoveTo(22.0F, 12.0F));
                                face.add(new PathNode.ArcTo(10.0F, 10.0F, 0.0F, false, true, 12.0F, 22.0F));
                                face.add(new PathNode.ArcTo(10.0F, 10.0F, 0.0F, false, true, 2.0F, 12.0F));
                                face.add(new PathNode.ArcTo(10.0F, 10.0F, 0.0F, false, true, 22.0F, 12.0F));
                                face.add(PathNode.Close.INSTANCE);
                                VectorIconBuilder.addPath(builder, face, fill2, stroke2);
                                clockIcon = builder.build();
                                SharedIcons.clock = clockIcon;
                            }
                            final NavController nav = this.navigator;
                            // Each recent entry shows the title with session.updatedAt formatted
                            // as its subtitle, and its SessionAction carries the navigator, the
                            // provider and this session.
                            FlowFactory.menuItem(listScope, contentScope, shownTitle, clockIcon, FlowFactory.formatTime(session.updatedAt), false, false, null, new SessionAction(this.navigator, provider, session, (byte) 8), 240);
                        }
                    }
                    // The features entry closes the keyed menu, and its label is built by
                    // appending provider.label.
                    FlowFactory.menuItem(listScope, contentScope, "Recursos do ".concat(provider.label), MenuIcons.featuresIcon(), "Ligar ou desligar funções", false, false, null, new AssistantAction(this.navigator, provider, (byte) 2), 240);
                }
                return unit;
            default:
                // Kind 1 hands the stored fields and the composer to ModeScreens.modeMenu, with
                // changed flags produced by updateChangedFlags.
                Provider menuProvider = (Provider) target;
                State menuState = (State) history;
                Composer composer = (Composer) first;
                ((Integer) second).intValue();
                ModeScreens.modeMenu(this.navigator, menuProvider, this.hasKey, menuState, this.featureFlags, composer, RecomposeScopeImplKt.updateChangedFlags(49));
                return unit;
        }
    }
}
