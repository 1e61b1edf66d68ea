/*
 * Provides the prompt screen for creating items, the step that turns a prompt into a background
 * job, and the screen that shows one stored item. PromptContent remembers a coroutine scope, two
 * nullable text states, a speech recognizer and a permission launcher. It wires these into
 * handlers and draws a PromptList inside a full-size box, with a clickable banner on top while
 * overlayText holds text. scheduleJob stores a RUNNING ChatItem, enqueues a JobWorker under a name
 * built from the item's id and navigates to that job. ItemDetail looks up an item by id in the
 * container's chatItems and shows its result card or a removal notice.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.prirodor.ai.AiApp;
import com.prirodor.ai.jobs.JobWorker;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.activity.compose.ActivityResultRegistryKt;
import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.navigation.NavController;
import androidx.navigation.NavOptionsBuilderKt;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public abstract class SuggestionCatalog {

    /**
     * Maps IMAGE, VIDEO and RESEARCH to three fixed Portuguese sample prompts each. MapsKt.mapOf
     * keeps the pairs in this order.
     */
    public static final Map PROMPT_SUGGESTIONS;

    static {
        Pair[] pairs = new Pair[3];
        List imagePrompts = CollectionsKt.listOf(new String[]{"Um farol ao pôr do sol em aquarela",
                "Ícone minimalista de um café", "Gato astronauta em estilo pixel art"});
        pairs[0] = new Pair(MediaType.IMAGE, imagePrompts);
        List videoPrompts = CollectionsKt.listOf(new String[]{"Ondas quebrando em câmera lenta ao amanhecer",
                "Timelapse de uma cidade à noite", "Folha caindo numa poça d'água"});
        pairs[1] = new Pair(MediaType.VIDEO, videoPrompts);
        List researchPrompts = CollectionsKt.listOf(new String[]{"Melhores práticas de sono baseadas em estudos recentes",
                "Comparar carros elétricos compactos à venda no Brasil",
                "Estado atual da energia de fusão"});
        pairs[2] = new Pair(MediaType.RESEARCH, researchPrompts);
        PROMPT_SUGGESTIONS = MapsKt.mapOf(pairs);
    }

    /**
     * Draws the prompt screen for one provider mode and media type. changed carries the caller's
     * bits and is merged into dirty. The unmodified changed is handed to PromptRestart, so a
     * restart repeats the call with the caller's original bits.
     */
    public static final void PromptContent(NavController nav, Provider mode, MediaType type,
            Composer composer, int changed) {
        composer.startRestartGroup(-408077562);
        // Each parameter gets two bits: the higher one means changed and the lower one means
        // unchanged. That is 4/2 for nav, 32/16 for mode and 256/128 for type.
        int dirty = changed | (composer.changedInstance(nav) ? 4 : 2)
                | (composer.changed(mode.ordinal()) ? 32 : 16)
                | (composer.changed(type.ordinal()) ? 256 : 128);
        // All parameters unchanged gives dirty 146, which matches the mask, so the body is skipped
        // unless shouldExecute decides otherwise from bit 1. If only type changed, dirty is 274,
        // masked to 18, so the body runs.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            AiApp app = AiApp.instance;
            // Remembered values are read slot by slot in call order. Adding, removing or
            // reordering these remember blocks shifts which stored object each read returns.
            Object scopeValue = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (scopeValue == empty) {
                // The scope is tied to this composition, and its wrapper is remembered so that
                // recomposition keeps the same scope.
                scopeValue = new CompositionScopedCoroutineScopeCanceller(EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer));
                composer.updateRememberedValue(scopeValue);
            }
            CoroutineScope scope = ((CompositionScopedCoroutineScopeCanceller) scopeValue).getCoroutineScope();
            Object overlayValue = composer.rememberedValue();
            if (overlayValue == empty) {
                // overlayText starts null, and no banner is drawn while it stays null. It is
                // passed to PromptClickHandler.
                overlayValue = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(overlayValue);
            }
            MutableState overlayText = (MutableState) overlayValue;
            Object promptValue = composer.rememberedValue();
            if (promptValue == empty) {
                // promptText starts null and is shared by ClearMessage, PromptClickHandler and
                // PromptList.
                promptValue = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(promptValue);
            }
            MutableState promptText = (MutableState) promptValue;
            Object captureValue = composer.rememberedValue();
            if (captureValue == empty) {
                // One SpeechRecognizer is created when this group first composes. It is shared by
                // the click handler and the banner's StopDictation.
                captureValue = new SpeechRecognizer();
                composer.updateRememberedValue(captureValue);
            }
            SpeechRecognizer capture = (SpeechRecognizer) captureValue;
            ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
            Object resultValue = composer.rememberedValue();
            if (resultValue == empty) {
                resultValue = new PromptCallback((byte) 28);
                composer.updateRememberedValue(resultValue);
            }
            // The launcher requests a single runtime permission and sends the result to the
            // remembered PromptCallback.
            ManagedActivityResultLauncher launcher = ActivityResultRegistryKt.rememberLauncherForActivityResult(contract, (Function1) resultValue, composer, 48);
            boolean launcherChanged = composer.changedInstance(launcher);
            Object effectValue = composer.rememberedValue();
            if (launcherChanged || effectValue == empty) {
                effectValue = new AskForMicrophone(launcher, null, (byte) 0);
                composer.updateRememberedValue(effectValue);
            }
            // Keyed on Unit, the effect starts once when this group enters composition and is not
            // restarted by recomposition.
            EffectsKt.LaunchedEffect(Unit.INSTANCE, (Function2) effectValue, composer, 6);
            // With changed 0 and only type differing, dirty is 2|16|256 = 274, so modeBits is 16
            // and typeBits is 256.
            int modeBits = dirty & 0x70;
            int typeBits = dirty & 0x380;
            // modeBits == 32 and typeBits == 256 mean mode or type changed. The action captures
            // mode, type, app, context and nav, so a change in any of them replaces it.
            boolean actionChanged = modeBits == 32 | typeBits == 256 | composer.changedInstance(app)
                    | composer.changedInstance(context) | composer.changedInstance(nav);
            Object actionValue = composer.rememberedValue();
            if (actionChanged || actionValue == empty) {
                actionValue = new PromptAction(mode, type, app, context, nav, (byte) 1);
                composer.updateRememberedValue(actionValue);
            }
            // rememberWrapped turns the remembered action into the two-argument submit function
            // given to PromptList.
            Function2 submit = RememberKt.rememberWrapped((Function1) actionValue, composer, 0);
            Object dismissValue = composer.rememberedValue();
            if (dismissValue == empty) {
                // ClearMessage depends only on the remembered promptText, so it is built once.
                dismissValue = new ClearMessage(promptText, (byte) 1);
                composer.updateRememberedValue(dismissValue);
            }
            Function0 onDismiss = (Function0) dismissValue;
            // The click handler also captures scope and capture, so it is rebuilt when they
            // change. overlayText and promptText are remembered states whose identity stays fixed,
            // so they are not checked.
            boolean clickChanged = composer.changedInstance(scope) | composer.changedInstance(capture)
                    | composer.changedInstance(app) | modeBits == 32 | typeBits == 256
                    | composer.changedInstance(context) | composer.changedInstance(nav);
            Object clickValue = composer.rememberedValue();
            if (clickChanged || clickValue == empty) {
                clickValue = new PromptClickHandler(scope, overlayText, capture, app, mode, type, context, nav,
                        promptText);
                composer.updateRememberedValue(clickValue);
            }
            // onCapture combines onDismiss and the click handler into the single callback given to
            // DictateButton.
            Function0 onCapture = RememberKt.rememberChained(onDismiss, (Function0) clickValue, composer, 6);
            String title;
            // Ordinals 0, 1 and 2 each get a fixed title; any other ordinal throws
            // NoWhenBranchMatchedException.
            switch (type.ordinal()) {
                case 0:
                    title = "Criar imagem";
                    break;
                case 1:
                    title = "Criar vídeo";
                    break;
                case 2:
                    title = "Pesquisa profunda";
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            Modifier fill = SizeModifiers.fillMaxSize;
            Alignment alignment = Alignment.Companion.getCenter();
            // The outer box fills the screen and centers its content.
            MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false);
            int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier modifier = ComposedModifierKt.materializeModifier(composer, fill);
            composer.startNode();
            boolean inserting = composer.getInserting();
            Function0 constructor = ComposeUiNode.Companion.getConstructor();
            // The node is created on the first composition and reused afterwards. Measure policy,
            // locals, key hash and modifier are then set in that order. It stays open until the
            // final endNode, so the screen and any banner become its children.
            if (inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Function2 setPolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
            ComposeOps.setNodeValue(setPolicy, composer, policy);
            Function2 setLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
            ComposeOps.setNodeValue(setLocals, composer, localMap);
            Integer boxedHash = keyHash;
            Function2 setHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            ComposeOps.setNodeValue(setHash, composer, boxedHash);
            ComposeOps.applyKeyHash(composer);
            Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
            ComposeOps.setNodeValue(setModifier, composer, modifier);
            // The DictateButton content is remembered under a fixed key and only receives
            // onCapture.
            Function3 content = ComposableLambdaKt.rememberComposableLambda(-1402765477, true, new DictateButton(onCapture, (byte) 2), composer, 54);
            // The screen lambda captures the title, type, submit, mode, app, context and nav,
            // so a change in any of them rebuilds it.
            boolean screenChanged = composer.changed(title) | typeBits == 256 | composer.changed(submit)
                    | modeBits == 32 | composer.changedInstance(app) | composer.changedInstance(context)
                    | composer.changedInstance(nav);
            Object screenValue = composer.rememberedValue();
            if (screenChanged || screenValue == empty) {
                PromptList screen = new PromptList(title, type, promptText, submit, mode, app, context, nav);
                composer.updateRememberedValue(screen);
                screenValue = screen;
            }
            // The remembered PromptList is drawn with the DictateButton content.
            FlowFactory.render(null, content, (Function2) screenValue, composer, 48, 1);
            String text = (String) overlayText.getValue();
            if (text == null) {
                // The two branches use different replace-group keys, so showing or hiding the
                // banner does not mix their slots.
                composer.startReplaceGroup(-2061796946);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-2061796945);
                boolean captureChanged = composer.changedInstance(capture);
                Object overlayClickValue = composer.rememberedValue();
                if (captureChanged || overlayClickValue == empty) {
                    overlayClickValue = new StopDictation(capture, (byte) 6);
                    composer.updateRememberedValue(overlayClickValue);
                }
                Function0 onOverlayClick = (Function0) overlayClickValue;
                // Tapping anywhere on the banner box runs the StopDictation built on capture.
                Modifier clickable = UtilsKt.clickable(Modifier.Companion, onOverlayClick, 15);
                // The banner box reuses the outer box's constructor, setters and center alignment,
                // with the clickable modifier in place of fillMaxSize.
                MeasurePolicy overlayPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false);
                int overlayHash = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap overlayLocals = composer.getCurrentCompositionLocalMap();
                Modifier overlayModifier = ComposedModifierKt.materializeModifier(composer, clickable);
                composer.startNode();
                if (composer.getInserting()) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                ComposeOps.setNodeValue(setPolicy, composer, overlayPolicy);
                ComposeOps.setNodeValue(setLocals, composer, overlayLocals);
                ComposeOps.setNodeValue(setHash, composer, overlayHash);
                ComposeOps.applyKeyHash(composer);
                ComposeOps.setNodeValue(setModifier, composer, overlayModifier);
                Banners.show(text, composer, 0);
                composer.endNode();
                composer.endReplaceGroup();
            }
            composer.endNode();
        } else {
            // Nothing changed, so all remembered state and child nodes are kept as they are.
            composer.skipToGroupEnd();
        }
        // A non-null scope means the body read state. The update lambda lets the runtime recompose
        // this call alone with the same arguments.
        ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope(new PromptRestart(nav, mode, type, changed, (byte) 2));
        }
    }

    /**
     * Creates the item behind a submitted prompt, queues its work and opens its screen. The item
     * id serves as the work input, the unique work name and the route, so all three refer to the
     * same job.
     */
    public static final void scheduleJob(MediaType type, NavController nav, Provider mode, Context context,
            AiApp app, String text) {
        Pair[] pairs = new Pair[1];
        String label = mode.label;
        // Each call makes a fresh random UUID, so separate submissions never share an id. The item
        // starts RUNNING with an empty list and the current time in milliseconds.
        ChatItem item = new ChatItem(UUID.randomUUID().toString(), label, type, text, null, null, JobStatus.RUNNING, CollectionsKt.emptyList(), null, System.currentTimeMillis());
        // The item is stored before the work is enqueued, so the id placed in the input data
        // already names a stored item.
        app.container().insert(item);
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(JobWorker.class);
        String id = item.id;
        pairs[0] = new Pair("job", id);
        Data.Builder dataBuilder = new Data.Builder();
        Pair pair = pairs[0];
        // The input data holds one entry, "job", whose value is the item id.
        dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        Data data = dataBuilder.build();
        builder.setInputData(data);
        NetworkType network = NetworkType.CONNECTED;
        Constraints requirements = new Constraints.Builder().setRequiredNetworkType(network).build();
        builder.setConstraints(requirements);
        // The worker runs only with a connected network, and retries back off linearly from 30 000
        // ms.
        builder.setBackoffCriteria(BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS);
        OneTimeWorkRequest request = builder.build();
        WorkManager manager = WorkManager.getInstance(context);
        String uniqueName = "job-" + id;
        List requests = CollectionsKt.listOf(request);
        // With ExistingWorkPolicy.KEEP, an existing unfinished work under the same name stays and
        // this request is dropped.
        manager.enqueueUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, requests);
        // Opens the job's screen, "job/<id>", after enqueueing, with the same id as the unique name.
        nav.navigate("job/".concat(id), NavOptionsBuilderKt.navOptions(new PromptCallback((byte) 27)));
    }

    /**
     * Shows the chat item whose id equals itemId, taken from the container's chatItems flow, or a
     * removal notice when none matches.
     */
    public static final void ItemDetail(NavController nav, String itemId, Composer composer,
            int changed) {
        composer.startRestartGroup(-1126941060);
        // Bits 4/2 mark nav as changed or unchanged, and bits 32/16 do the same for itemId.
        int dirty = (composer.changedInstance(nav) ? 4 : 2) | changed | (composer.changed(itemId) ? 32 : 16);
        // 0x13 keeps bit 1 and the unchanged bits of both parameters. The value 18 means nav and
        // itemId are both unchanged, so the body can be skipped.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            Object scopeValue = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (scopeValue == empty) {
                scopeValue = new CompositionScopedCoroutineScopeCanceller(EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer));
                composer.updateRememberedValue(scopeValue);
            }
            CoroutineScope scope = ((CompositionScopedCoroutineScopeCanceller) scopeValue).getCoroutineScope();
            // collectAsState subscribes this scope to chatItems, so the lookup reruns whenever the
            // list changes. The search returns the first item with a matching id, or null.
            Iterator iterator = ((List) SnapshotStateKt.collectAsState(AiApp.instance.container().chatItems,
                    null, composer, 0, 1).getValue()).iterator();
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!Intrinsics.areEqual(((ChatItem) found).id, itemId));
            ChatItem item = (ChatItem) found;
            // deleting is remembered before the branch on item, so both branches keep the same
            // slot order for it.
            Object deletingValue = composer.rememberedValue();
            if (deletingValue == empty) {
                deletingValue = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(deletingValue);
            }
            MutableState deleting = (MutableState) deletingValue;
            // When no item matches, a centered "Item removido" text is shown and the function
            // returns early.
            if (item == null) {
                composer.startReplaceGroup(1058546637);
                Modifier fill = SizeModifiers.fillMaxSize;
                MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
                int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                Modifier modifier = ComposedModifierKt.materializeModifier(composer, fill);
                composer.startNode();
                if (composer.getInserting()) {
                    composer.createNode(ComposeUiNode.Companion.getConstructor());
                } else {
                    composer.useNode();
                }
                ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetMeasurePolicy(), composer, policy);
                ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer, localMap);
                Integer boxedHash = keyHash;
                ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetCompositeKeyHash(), composer, boxedHash);
                ComposeOps.applyKeyHash(composer);
                ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetModifier(), composer, modifier);
                TextFactory.text("Item removido", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070);
                composer.endNode();
                composer.endReplaceGroup();
                // The early return skips the common ending, so this branch ends the restart group
                // and registers its own restart lambda.
                ScopeUpdateScope restartScope = composer.endRestartGroup();
                if (restartScope != null) {
                    restartScope.updateScope(new ItemDetailRestart(nav, itemId, changed, (byte) 0));
                    return;
                }
                return;
            }
            // The empty replace group gives the found-item path a group of its own, separate from
            // the missing-item branch.
            composer.startReplaceGroup(1058662918);
            composer.endReplaceGroup();
            ProvidableCompositionLocal colorsKey = ThemeLocals.COLORS;
            long primary = ((ThemeColors) composer.consume(colorsKey)).primary;
            long tint = ((ThemeColors) composer.consume(colorsKey)).tint;
            String modeName = item.key;
            // The item's mode is resolved from item.key, and its ordinal takes part in the change
            // check.
            Provider itemMode = Provider.resolve(modeName);
            // The card captures the item, mode, both theme colors, scope, context and nav, so a
            // change in any of them rebuilds it. deleting is a remembered state and is not
            // checked.
            boolean cardChanged = composer.changedInstance(item) | composer.changed(itemMode.ordinal())
                    | composer.changed(primary) | composer.changed(tint) | composer.changedInstance(scope)
                    | composer.changedInstance(context) | composer.changedInstance(nav);
            Object cardValue = composer.rememberedValue();
            if (cardChanged || cardValue == empty) {
                ResultCardContent card = new ResultCardContent(item, itemMode, primary, tint, scope, context, deleting,
                        nav);
                composer.updateRememberedValue(card);
                cardValue = card;
            }
            // The remembered ResultCardContent is drawn through FlowFactory.render.
            FlowFactory.render(null, null, (Function2) cardValue, composer, 0, 3);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope(new ItemDetailRestart(nav, itemId, changed, (byte) 1));
        }
    }
}
