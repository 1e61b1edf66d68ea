/*
 * Builds the list items for two phone-assisted key screens, chosen by a variant byte fixed at
 * construction. Variant 0 is a pairing screen that reports keys received since a snapshot, or else
 * guides the user by phone, QR code or typing. Variant 1 is a per-provider key screen with a
 * header, current-key or format hint, status message and actions. Both read Compose state on every
 * invoke, so the items reflect current values. Several fields hold different types per variant,
 * and invoke casts them to match.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathNode;
import androidx.navigation.NavController;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PairingScreenContent implements Function2 {

    /**
     * 0 selects the pairing layout (first constructor), any other value the provider layout
     * (second constructor).
     */
    public final byte variant;
    /**
     * subject is the known-key set in variant 0 and the provider in variant 1; helper is the
     * opened-state or the repository; extra is the connected-state or the typing callback.
     */
    public final Object subject;
    public final Object helper;
    public final State keysState;
    /**
     * Read as a Boolean flag in variant 0 (false shows the unavailable placeholder) and as a
     * nullable String message in variant 1.
     */
    public final MutableState statusState;
    public final CoroutineScope scope;
    public final Context context;
    public final NavController nav;
    public final Object extra;
    /**
     * Holds a nullable String in variant 0, whose presence selects the open-on-phone branch, and a
     * Boolean in variant 1 that switches the remove item's label and flag.
     */
    public final MutableState pendingState;

    /**
     * knownKeys is the baseline: any key in keysState outside it counts as newly received.
     */
    public PairingScreenContent(Set knownKeys, State keysState, NavController nav, MutableState statusState, MutableState pendingState, MutableState openedState, CoroutineScope scope, Context context, State connectedState) {
        this.variant = (byte) 0;
        this.subject = knownKeys;
        this.keysState = keysState;
        this.nav = nav;
        this.statusState = statusState;
        this.pendingState = pendingState;
        this.helper = openedState;
        this.scope = scope;
        this.context = context;
        this.extra = connectedState;
    }

    /**
     * onType is not called here; it is only handed to the typing action.
     */
    public PairingScreenContent(Provider provider, KeyRepository repository, State keysState, MutableState statusState, CoroutineScope scope, Context context, NavController nav, Function2 onType, MutableState pendingState) {
        this.variant = (byte) 1;
        this.subject = provider;
        this.helper = repository;
        this.keysState = keysState;
        this.statusState = statusState;
        this.scope = scope;
        this.context = context;
        this.nav = nav;
        this.extra = onType;
        this.pendingState = pendingState;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        byte variant = this.variant;
        Unit unit = Unit.INSTANCE;
        Object extra = this.extra;
        NavController nav = this.nav;
        Context context = this.context;
        CoroutineScope scope = this.scope;
        State keys = this.keysState;
        Object helper = this.helper;
        Object subject = this.subject;
        switch (variant) {
            case 0:
                {
                    Set knownKeys = (Set) subject;
                    MutableState opened = (MutableState) helper;
                    State connected = (State) extra;
                    ListScope itemScope = (ListScope) first;
                    FlowFactory flowFactory = (FlowFactory) second;
                    // These dereferences throw NullPointerException at once if either argument is
                    // null.
                    itemScope.getClass();
                    flowFactory.getClass();
                    FlowFactory.section(itemScope, "Pelo celular", flowFactory);
                    // The current saved keys are read fresh from state on each invocation.
                    Set savedKeys = (Set) keys.getValue();
                    Iterable known = (Iterable) knownKeys;
                    savedKeys.getClass();
                    known.getClass();
                    // Keys present now that were not known before
                    Collection excluded;
                    // A non-Collection baseline is copied to a list so it can be tested for
                    // emptiness and used with removeAll.
                    if (known instanceof Collection) {
                        excluded = (Collection) known;
                    } else {
                        excluded = CollectionsKt.toList(known);
                    }
                    Set newKeys;
                    // With an empty baseline every saved key is new, so the saved set is just
                    // copied.
                    if (excluded.isEmpty()) {
                        newKeys = CollectionsKt.toSet((Iterable) savedKeys);
                    } else {
                        LinkedHashSet remaining;
                        // Saved keys are filtered one by one in their saved order, e.g. saved {a,
                        // b, c} minus known {b} gives {a, c}.
                        if (excluded instanceof Set) {
                            Iterable saved = (Iterable) savedKeys;
                            remaining = new LinkedHashSet<>();
                            for (Object key : saved) {
                                if (!((Set) excluded).contains(key)) {
                                    remaining.add(key);
                                }
                            }
                        } else {
                            // Copies the saved set, then removes every baseline element; the
                            // result is the same difference.
                            remaining = new LinkedHashSet<>((Collection) savedKeys);
                            remaining.removeAll(excluded);
                        }
                        newKeys = remaining;
                    }
                    // If anything is new, the received text and a finish item are shown, and all
                    // phone guidance is skipped.
                    if (!((Collection) newKeys).isEmpty()) {
                        ListScope.item(itemScope, Placeholders.receivedItem);
                        // The limit of -1 joins every new key, each mapped through LabelTransform
                        // and separated by ", ", so "..." is never appended.
                        FlowFactory.text(itemScope, flowFactory,
                                "Recebido: ".concat(CollectionsKt.joinToString((Iterable) newKeys, ", ", "", "", -1, "...", new LabelTransform((byte) 9))),
                                false);
                        FlowFactory.menuItem(itemScope, flowFactory, "Concluir", null, null, false, false, null, new SettingsAction(nav, (byte) 7), 236);
                    } else if (!(Boolean) this.statusState.getValue()) {
                        ListScope.item(itemScope, Placeholders.unavailableItem);
                    } else {
                        MutableState pending = this.pendingState;
                        // A non-null pending value takes precedence over the connected check; the
                        // opened flag then picks both the text and the button label.
                        if ((String) pending.getValue() != null) {
                            FlowFactory.text(itemScope, flowFactory,
                                    ((Boolean) opened.getValue()).booleanValue()
                                    ? "Continue no celular: cole as chaves e toque em Enviar ao relógio."
                                    : "App AI Wear encontrado no celular.", false);
                            FlowFactory.menuItem(itemScope, flowFactory, ((Boolean) opened.getValue()).booleanValue() ? "Abrir de novo" : "Abrir no celular",
                                    PhoneIcons.phone(), null, (Boolean) opened.getValue(), false, null, new WorkerTask(scope, context, pending, opened), 232);
                        } else if ((Boolean) connected.getValue()) {
                            FlowFactory.text(itemScope, flowFactory,
                                    "Celular conectado, mas sem o app AI Wear. Instale o APK do companheiro (veja o guia) ou use o QR code.",
                                    false);
                            FlowFactory.menuItem(itemScope, flowFactory, "Usar QR code", QrIcons.qrCode(), null, false, false, null, new SettingsAction(nav, (byte) 8), 232);
                            FlowFactory.menuItem(itemScope, flowFactory, "Abrir guia no celular", InputIcons.guide(), null, false, false, null,
                                    new GuideAction(scope, context, (byte) 0), 248);
                        } else {
                            FlowFactory.text(itemScope, flowFactory,
                                    "Nenhum celular conectado. Use o QR code com qualquer celular na mesma rede Wi-Fi, ou digite a chave no relógio.",
                                    false);
                            FlowFactory.menuItem(itemScope, flowFactory, "Usar QR code", QrIcons.qrCode(), null, false, false, null, new SettingsAction(nav, (byte) 9), 232);
                            FlowFactory.menuItem(itemScope, flowFactory, "Digitar no relógio", InputIcons.keyboard(), null, false, false, null,
                                    new SettingsAction(nav, (byte) 10), 248);
                        }
                    }
                    return unit;
                }
            default:
                {
                    // Here keysState is a set of providers, tested for membership of this one.
                    Provider provider = (Provider) subject;
                    KeyRepository repository = (KeyRepository) helper;
                    Function2 onType = (Function2) extra;
                    ListScope itemScope = (ListScope) first;
                    FlowFactory flowFactory = (FlowFactory) second;
                    itemScope.getClass();
                    flowFactory.getClass();
                    AssistantHeader iconContent = new AssistantHeader(provider, (byte) 1);
                    ListScope.item(itemScope, new ComposableBlock(-2009831463, true, iconContent));
                    FlowFactory.section(itemScope, provider.label, flowFactory);
                    // A provider with a saved key shows the key from the repository; otherwise its
                    // expected format is shown.
                    FlowFactory.text(itemScope, flowFactory,
                            ((Set) keys.getValue()).contains(provider) ? "Chave atual: " + repository.currentKey(provider)
                            : "Formato esperado: ".concat(provider.keyFormat), false);
                    MutableState status = this.statusState;
                    String message = (String) status.getValue();
                    // A null status message adds no item.
                    if (message != null) {
                        FlowFactory.text(itemScope, flowFactory, message, false);
                    }
                    ImageVector linkIcon = LinkIconCache.icon;
                    // The icon lives in a static cache, so the two paths are assembled only while
                    // the cache is empty; later calls reuse it.
                    if (linkIcon == null) {
                        // Builds the 24x24 link icon once and caches it
                        VectorIconBuilder builder = new VectorIconBuilder("link", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
                        ColorBrush brush = new ColorBrush(0L);
                        ColorBrush blackBrush = new ColorBrush(-72057594037927936L);
                        ArrayList path = new ArrayList<>(32);
                        path.add(new PathNode.MoveTo(10.0F, 13.0F));
                        path.add(new PathNode.RelativeArcTo(5.0F, 5.0F, 0.0F, false, false, 7.54F, 0.54F));
                        path.add(new PathNode.RelativeLineTo(3.0F, -3.0F));
                        path.add(new PathNode.RelativeArcTo(5.0F, 5.0F, 0.0F, false, false, -7.07F, -7.07F));
                        path.add(new PathNode.RelativeLineTo(-1.72F, 1.71F));
                        // Each path is added with its own new pair of brushes rather than shared
                        // instances.
                        VectorIconBuilder.addPath(builder, path, brush, blackBrush);
                        ColorBrush secondBrush = new ColorBrush(0L);
                        ColorBrush secondBlackBrush = new ColorBrush(-72057594037927936L);
                        ArrayList secondPath = new ArrayList<>(32);
                        secondPath.add(new PathNode.MoveTo(14.0F, 11.0F));
                        secondPath.add(new PathNode.RelativeArcTo(5.0F, 5.0F, 0.0F, false, false, -7.54F, -0.54F));
                        secondPath.add(new PathNode.RelativeLineTo(-3.0F, 3.0F));
                        secondPath.add(new PathNode.RelativeArcTo(5.0F, 5.0F, 0.0F, false, false, 7.07F, 7.07F));
                        secondPath.add(new PathNode.RelativeLineTo(1.71F, -1.71F));
                        VectorIconBuilder.addPath(builder, secondPath, secondBrush, secondBlackBrush);
                        linkIcon = builder.build();
                        LinkIconCache.icon = linkIcon;
                    }
                    // The action receives the status state, which is read back as the message at
                    // the top of this same list.
                    FlowFactory.menuItem(itemScope, flowFactory, "Abrir site da chave no celular", linkIcon, "Crie a chave e copie", false, false, null,
                            new WorkerTask(scope, context, provider, status), 240);
                    FlowFactory.menuItem(itemScope, flowFactory, "Colar pelo celular", PhoneIcons.phone(), "App companheiro ou QR code", false, false, null,
                            new SettingsAction(nav, (byte) 13), 240);
                    FlowFactory.menuItem(itemScope, flowFactory, "Digitar no relógio", InputIcons.keyboard(), "Teclado, ou \"digitar no celular\"", false, false,
                            null, new KeyInputAction(onType, provider, (byte) 1), 240);
                    // The remove item appears only while the provider has a saved key; its label
                    // and flag follow the pending Boolean.
                    if (((Set) keys.getValue()).contains(provider)) {
                        MutableState pending = this.pendingState;
                        FlowFactory.menuItem(itemScope, flowFactory,
                                ((Boolean) pending.getValue()).booleanValue() ? "Toque de novo para remover" : "Remover chave",
                                DeleteIcons.delete(), null, false, (Boolean) pending.getValue(), null, new WorkerTask(repository, provider, pending, status, (byte) 5),
                                216);
                    }
                    return unit;
                }
        }
    }
}
