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

/**
 * Prompt screen, item detail screen and job scheduling for the three media types.
 */
public abstract class SuggestionCatalog {

    /**
     * Maps each MediaType to three example prompts. Built once when the class loads.
     */
    public static final Map PROMPT_SUGGESTIONS;

    static {
        ValuePair[] pairs = new ValuePair[3];
        List imagePrompts = UtilsKt.listOf(new String[]{"Um farol ao pôr do sol em aquarela",
                "Ícone minimalista de um café", "Gato astronauta em estilo pixel art"});
        pairs[0] = new ValuePair(MediaType.IMAGE, imagePrompts);
        List videoPrompts = UtilsKt.listOf(new String[]{"Ondas quebrando em câmera lenta ao amanhecer",
                "Timelapse de uma cidade à noite", "Folha caindo numa poça d'água"});
        pairs[1] = new ValuePair(MediaType.VIDEO, videoPrompts);
        List researchPrompts = UtilsKt.listOf(new String[]{"Melhores práticas de sono baseadas em estudos recentes",
                "Comparar carros elétricos compactos à venda no Brasil",
                "Estado atual da energia de fusão"});
        pairs[2] = new ValuePair(MediaType.RESEARCH, researchPrompts);
        PROMPT_SUGGESTIONS = MapUtils.mapOf(pairs);
    }

    public static final void PromptContent(AppSettings settings, AudioRecorder mode, MediaType type,
            AbstractStateBackedSnapshotStateMap composer, int changed) {
        composer.startRestartGroup(-408077562);
        // Each parameter gets two bits: the higher one means changed and the lower one means
        // unchanged. That is 4/2 for settings, 32/16 for mode and 256/128 for type.
        int dirty = changed | (composer.changedInstance(settings) ? 4 : 2)
                | (composer.changedInt(mode.ordinal()) ? 32 : 16)
                | (composer.changedInt(type.ordinal()) ? 256 : 128);
        // 0x93 keeps bits 1, 2, 16 and 128. A result of 146 (2|16|128) means no parameter changed,
        // so the body may be skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.b);
            AiApp instance = AiApp.instance;
            AiApp app = AppLocator.get();
            // Remembered slots are read in call order. Every rememberedValue/updateRememberedValue
            // pair below must run in the same order on each recomposition.
            Object scopeValue = composer.rememberedValue();
            StateFactoryMarker empty = ComposerDefaults.EMPTY;
            if (scopeValue == empty) {
                scopeValue = UtilsKt.rememberScope(composer);
                composer.updateRememberedValue(scopeValue);
            }
            TaskScope scope = (TaskScope) scopeValue;
            Object overlayValue = composer.rememberedValue();
            if (overlayValue == empty) {
                overlayValue = StateKt.newState(null);
                composer.updateRememberedValue(overlayValue);
            }
            StateHolder overlayText = (StateHolder) overlayValue;
            Object promptValue = composer.rememberedValue();
            if (promptValue == empty) {
                promptValue = StateKt.newState(null);
                composer.updateRememberedValue(promptValue);
            }
            StateHolder promptText = (StateHolder) promptValue;
            Object captureValue = composer.rememberedValue();
            if (captureValue == empty) {
                captureValue = new SpeechCapture();
                composer.updateRememberedValue(captureValue);
            }
            SpeechCapture capture = (SpeechCapture) captureValue;
            FlowFactory contract = new FlowFactory((byte) 0);
            Object resultValue = composer.rememberedValue();
            if (resultValue == empty) {
                resultValue = new ComposeSupplier((byte) 28);
                composer.updateRememberedValue(resultValue);
            }
            FrameworkLock launcher = Flows.rememberLauncher(contract, (Func1) resultValue, composer, 48);
            boolean launcherChanged = composer.changedInstance(launcher);
            Object effectValue = composer.rememberedValue();
            // Rebuilt when the launcher instance changes, so the effect never keeps an earlier
            // launcher.
            if (launcherChanged || effectValue == empty) {
                effectValue = new FlowCollectAction(launcher, null, (byte) 0);
                composer.updateRememberedValue(effectValue);
            }
            UtilsKt.launchedEffect((Func2) effectValue, composer, UnitValue.INSTANCE);
            int modeBits = dirty & 0x70;
            int typeBits = dirty & 0x380;
            // modeBits == 32 and typeBits == 256 mean mode or type changed. The action captures
            // mode, type, app, context and settings, so a change in any of them replaces it.
            boolean actionChanged = modeBits == 32 | typeBits == 256 | composer.changedInstance(app)
                    | composer.changedInstance(context) | composer.changedInstance(settings);
            Object actionValue = composer.rememberedValue();
            if (actionChanged || actionValue == empty) {
                actionValue = new PromptAction(mode, type, app, context, settings, (byte) 1);
                composer.updateRememberedValue(actionValue);
            }
            Func2 submit = RememberKt.rememberWrapped((Func1) actionValue, composer);
            Object dismissValue = composer.rememberedValue();
            // Captures only promptText, which is remembered once, so it is never rebuilt.
            if (dismissValue == empty) {
                dismissValue = new Callback(promptText, (byte) 1);
                composer.updateRememberedValue(dismissValue);
            }
            Func0 onDismiss = (Func0) dismissValue;
            // Must list every value PromptClickHandler captures. overlayText and promptText are
            // stable remembered states and are left out.
            boolean clickChanged = composer.changedInstance(scope) | composer.changedInstance(capture)
                    | composer.changedInstance(app) | modeBits == 32 | typeBits == 256
                    | composer.changedInstance(context) | composer.changedInstance(settings);
            Object clickValue = composer.rememberedValue();
            if (clickChanged || clickValue == empty) {
                clickValue = new PromptClickHandler(scope, overlayText, capture, app, mode, type, context, settings,
                        promptText);
                composer.updateRememberedValue(clickValue);
            }
            Func0 onCapture = RememberKt.rememberChained(onDismiss, (Func0) clickValue, composer, 6);
            String title;
            // Only ordinals 0 to 2 have a title. Any other ordinal reports unreachable and
            // returns.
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
                    ErrorReporter.unreachable();
                    return;
            }
            FillSpec fill = SizeModifiers.FILL;
            AlignmentSpec alignment = UiConstants.contentAlignment;
            LayoutPolicy policy = Layouts.boxPolicy(alignment, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap localMap = composer.currentCompositionLocalMap();
            ModifierChain modifier = CoreKt.materialize(composer, fill);
            // Creates the box node on first insertion and reuses the existing node afterwards.
            composer.startNode();
            boolean inserting = composer.inserting;
            NodeConstructor constructor = NodeFactories.NODE;
            if (inserting) {
                composer.createNode(constructor);
            } else {
                composer.skipCurrentGroup();
            }
            // The measure policy, locals, key hash and modifier are set in this order, with
            // finishHash right after the key hash.
            NodeSetter setPolicy = UiConstants.SET_MEASURE_POLICY;
            NodeUpdater.set(setPolicy, composer, policy);
            NodeSetter setLocals = UiConstants.SET_LOCAL_MAP;
            NodeUpdater.set(setLocals, composer, localMap);
            Integer boxedHash = keyHash;
            NodeSetter setHash = UiConstants.SET_KEY_HASH;
            NodeUpdater.set(setHash, composer, boxedHash);
            NodeUpdater.finishHash(composer);
            NodeSetter setModifier = UiConstants.SET_MODIFIER;
            NodeUpdater.set(setModifier, composer, modifier);
            ComposableBlock content = CoreKt.lambda(-1402765477, new ComposeLambda(onCapture, (byte) 2), composer);
            // The screen lambda captures the title, type, submit, mode, app, context and settings,
            // so a change in any of them rebuilds it.
            boolean screenChanged = composer.changed(title) | typeBits == 256 | composer.changed(submit)
                    | modeBits == 32 | composer.changedInstance(app) | composer.changedInstance(context)
                    | composer.changedInstance(settings);
            Object screenValue = composer.rememberedValue();
            if (screenChanged || screenValue == empty) {
                ContentLambda screen = new ContentLambda(title, type, promptText, submit, mode, app, context, settings);
                composer.updateRememberedValue(screen);
                screenValue = screen;
            }
            FlowFactory.render(null, content, (Func2) screenValue, composer, 48, 1);
            String text = (String) overlayText.getValue();
            // Two different group keys separate the banner and no-banner cases, so switching
            // between them replaces the group instead of reusing its slots.
            if (text == null) {
                composer.startReplaceGroup(-2061796946);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-2061796945);
                boolean captureChanged = composer.changedInstance(capture);
                Object overlayClickValue = composer.rememberedValue();
                if (captureChanged || overlayClickValue == empty) {
                    overlayClickValue = new SelectItemAction(capture, (byte) 6);
                    composer.updateRememberedValue(overlayClickValue);
                }
                Func0 onOverlayClick = (Func0) overlayClickValue;
                // Tapping anywhere on the banner box runs the SelectItemAction built on capture.
                ModifierChain clickable = UtilsKt.clickable(Modifiers.BASE, onOverlayClick, 15);
                LayoutPolicy overlayPolicy = Layouts.boxPolicy(alignment, false);
                int overlayHash = Long.hashCode(composer.compoundKeyHash);
                LocalMap overlayLocals = composer.currentCompositionLocalMap();
                ModifierChain overlayModifier = CoreKt.materialize(composer, clickable);
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(constructor);
                } else {
                    composer.skipCurrentGroup();
                }
                NodeUpdater.set(setPolicy, composer, overlayPolicy);
                NodeUpdater.set(setLocals, composer, overlayLocals);
                NodeUpdater.set(setHash, composer, overlayHash);
                NodeUpdater.finishHash(composer);
                NodeUpdater.set(setModifier, composer, overlayModifier);
                Banners.show(text, composer, 0);
                // Closes the banner node first, then its replace group.
                composer.endGroup(true);
                composer.endGroup(false);
            }
            // Closes the outer box node opened above.
            composer.endGroup(true);
        } else {
            composer.cancelCurrentGroup();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart block reruns PromptContent with the same arguments and the original
            // changed flags.
            restartScope.block = new ComposeBlock(settings, mode, type, changed, (byte) 2);
        }
    }

    /**
     * Inserts the item first and then enqueues a JobWorker request. The request input carries only
     * the item id under the key "job".
     */
    public static final void scheduleJob(MediaType type, AppSettings settings, AudioRecorder mode, Context context,
            AiApp app, String text) {
        ValuePair[] pairs = new ValuePair[1];
        Object companion = ChatItem.Companion;
        String label = mode.label;
        ChatItem item = new ChatItem(null, label, type, text, null, null, 0L, 2033);
        app.getRepository().insert(item);
        WorkRequestHolder workRequestHolder = new WorkRequestHolder(JobWorker.class);
        String id = item.id;
        pairs[0] = new ValuePair("job", id);
        DataBuilder dataBuilder = new DataBuilder((byte) 0);
        ValuePair pair = pairs[0];
        dataBuilder.put((String) pair.first, pair.second);
        Object emptyData = WorkData.EMPTY;
        LinkedHashMap values = dataBuilder.values;
        WorkData data = new WorkData(values);
        UtilsKt.checkData(data);
        ((JobSpec) workRequestHolder.spec).input = data;
        Object defaultNetworkRequest = NetworkRequestSpec.DEFAULT;
        LinkedHashSet triggers = new LinkedHashSet<>();
        NetworkRequestSpec networkRequest = new NetworkRequestSpec(null);
        Set triggerSet = SetUtils.toSet(triggers);
        Object noRequirements = Requirements.NONE;
        NetworkKind network = NetworkKind.CONNECTED;
        // The job runs only while a connected network is available.
        Requirements requirements = new Requirements(networkRequest, network, false, false, false, false, -1L, -1L,
                triggerSet);
        ((JobSpec) workRequestHolder.spec).constraints = requirements;
        workRequestHolder.backoffSet = true;
        JobSpec spec = (JobSpec) workRequestHolder.spec;
        spec.backoffPolicy = BackoffKind.LINEAR;
        int defaultValue = JobSpec.DEFAULT_VALUE;
        // Linear backoff. 30000 ms lies between 10000 and 18000000 ms, so clamping keeps a 30 s
        // delay.
        spec.backoffDelay = MathUtils.clampBackoff(30000L, 10000L, 18000000L);
        JobRequest request = workRequestHolder.build();
        JobManager manager = JobManager.get(context);
        // One unique name per item id, so all requests for an item share the name "job-<id>".
        String uniqueName = "job-" + id;
        List requests = UtilsKt.listOfOne(request);
        new WorkEnqueuer(manager, uniqueName, requests).enqueue();
        // Records the job under "job/<id>" after enqueueing, using the same id as the unique name.
        AppSettings.record(settings, "job/".concat(id), NodeUpdater.buildOptions(new ComposeSupplier((byte) 27)), 4);
    }

    public static final void ItemDetail(AppSettings settings, String itemId, AbstractStateBackedSnapshotStateMap composer,
            int changed) {
        composer.startRestartGroup(-1126941060);
        // Bits 4/2 mark settings as changed or unchanged, and bits 32/16 do the same for itemId.
        int dirty = (composer.changedInstance(settings) ? 4 : 2) | changed | (composer.changed(itemId) ? 32 : 16);
        // 0x13 keeps bits 1, 2 and 16. A result of 18 (2|16) means neither argument changed.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.b);
            Object scopeValue = composer.rememberedValue();
            StateFactoryMarker empty = ComposerDefaults.EMPTY;
            if (scopeValue == empty) {
                scopeValue = UtilsKt.rememberScope(composer);
                composer.updateRememberedValue(scopeValue);
            }
            TaskScope scope = (TaskScope) scopeValue;
            AiApp instance = AiApp.instance;
            // Linear search of the collected items for a matching id. found is null when no item
            // matches, for example after the item is deleted.
            Iterator iterator = ((List) MathUtils.collectAsState((StateStream) AppLocator.get().getRepository().items,
                    composer, 3).getValue()).iterator();
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!CoreKt.same(((ChatItem) found).id, itemId));
            ChatItem item = (ChatItem) found;
            // Remembered before the branch, so the slot order is the same whether or not the item
            // exists.
            Object deletingValue = composer.rememberedValue();
            if (deletingValue == empty) {
                deletingValue = StateKt.newState(Boolean.FALSE);
                composer.updateRememberedValue(deletingValue);
            }
            StateHolder deleting = (StateHolder) deletingValue;
            // Missing item: shows a placeholder, ends the restart group itself and returns early.
            if (item == null) {
                composer.startReplaceGroup(1058546637);
                FillSpec fill = SizeModifiers.FILL;
                LayoutPolicy policy = Layouts.boxPolicy(UiConstants.emptyAlignment, false);
                int keyHash = Long.hashCode(composer.compoundKeyHash);
                LocalMap localMap = composer.currentCompositionLocalMap();
                ModifierChain modifier = CoreKt.materialize(composer, fill);
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(NodeFactories.NODE);
                } else {
                    composer.skipCurrentGroup();
                }
                NodeUpdater.set(UiConstants.SET_MEASURE_POLICY, composer, policy);
                NodeUpdater.set(UiConstants.SET_LOCAL_MAP, composer, localMap);
                Integer boxedHash = keyHash;
                NodeUpdater.set(UiConstants.SET_KEY_HASH, composer, boxedHash);
                NodeUpdater.finishHash(composer);
                NodeUpdater.set(UiConstants.SET_MODIFIER, composer, modifier);
                TextFactory.text("Item removido", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070);
                composer.endGroup(true);
                composer.endGroup(false);
                RestartScope restartScope = composer.endRestartGroup();
                if (restartScope != null) {
                    restartScope.block = new ItemBlock(settings, itemId, changed, (byte) 0);
                    return;
                }
                return;
            }
            // This empty replace group gives the found-item path a group matching the placeholder
            // branch.
            composer.startReplaceGroup(1058662918);
            composer.endGroup(false);
            LocalKey colorsKey = ThemeLocals.COLORS;
            long primary = ((ThemeColors) composer.consume(colorsKey)).primary;
            long tint = ((ThemeColors) composer.consume(colorsKey)).tint;
            String modeName = item.mode;
            AudioRecorder itemMode = PathResolver.fromName(modeName);
            // Rebuilt when any captured value changes. deleting is a stable remembered state and
            // is not checked.
            boolean cardChanged = composer.changedInstance(item) | composer.changedInt(itemMode.ordinal())
                    | composer.changedLong(primary) | composer.changedLong(tint) | composer.changedInstance(scope)
                    | composer.changedInstance(context) | composer.changedInstance(settings);
            Object cardValue = composer.rememberedValue();
            if (cardChanged || cardValue == empty) {
                ResultCardContent card = new ResultCardContent(item, itemMode, primary, tint, scope, context, deleting,
                        settings);
                composer.updateRememberedValue(card);
                cardValue = card;
            }
            FlowFactory.render(null, null, (Func2) cardValue, composer, 0, 3);
        } else {
            composer.cancelCurrentGroup();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ItemBlock(settings, itemId, changed, (byte) 1);
        }
    }
}
