package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.foreground.SystemForegroundService;

import com.prirodor.ai.AiApp;

import java.util.UUID;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavController;
import androidx.work.WorkManager;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Runs one of several actions, chosen by kind. Each constructor fills first to fourth in the
 * layout its case reads back. A kind that does not match that layout fails on the casts.
 */
public final class WorkerTask implements Function0 {
    public final byte kind;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object first;

    public WorkerTask(CoroutineScope scope, Context context, MutableState firstState, MutableState secondState) {
        // Kind 3 launches OpenCompanionJob with these values.
        kind = 3;
        this.second = scope;
        this.first = context;
        this.fourth = firstState;
        this.third = secondState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    Context context = (Context) this.first;
                    String id = ((ChatItem) this.second).id;
                    NavController nav = (NavController) this.third;
                    MutableState confirming = (MutableState) this.fourth;
                    // Two-step confirm: the first call only raises confirming. A later call
                    // cancels the unique work named job-<id>, then drops the registry entry and
                    // goes back. For example, id 42 gives job-42, traced as
                    // CancelWorkByName_job-42. Confirming is not lowered here.
                    if (!(Boolean) confirming.getValue()) {
                        confirming.setValue(Boolean.TRUE);
                    } else {
                        WorkManager workManager = WorkManager.getInstance(context);
                        String workName = "job-".concat(id);
                        workManager.cancelUniqueWork(workName);
                        AiApp.instance.container().removeChat(id);
                        nav.popBackStack();
                    }
                    return Unit.INSTANCE;
                }
            /* Out of the build: library code the compiler merged into this class (see README).
            case 1:
                {
                    Float initial = (Float) this.first;
                    TransitionValueState state = (TransitionValueState) this.second;
                    Float target = (Float) this.third;
                    AnimationSpecSource spec = (AnimationSpecSource) this.fourth;
                    // Float.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0. The
                    // animation is rebuilt, and the transition flagged for refresh, only when
                    // initial or target changed.
                    if (!initial.equals(state.initialValue) || !target.equals(state.targetValue)) {
                        state.initialValue = initial;
                        state.targetValue = target;
                        state.animation = new TargetAnimation(spec, initial, target);
                        state.transition.refreshNeeded.setValue(Boolean.TRUE);
                        state.finished = false;
                        state.restart = true;
                    }
                    return UnitValue.INSTANCE;
                }
            */
            case 2:
                {
                    CoroutineScope scope = (CoroutineScope) this.first;
                    Provider provider = (Provider) this.second;
                    MutableState sessionState = (MutableState) this.fourth;
                    MutableState errorState = (MutableState) this.third;
                    AiApp app = AiApp.instance;
                    Object result;
                    // Any Throwable from reading the config or starting the session becomes a
                    // FailureResult, so the error state is set and the exception does not escape.
                    try {
                        String apiKey = app.keys().getKey(provider);
                        String model = app.settings().modelFor(provider, Capability.LIVE);
                        boolean interruptible = ((UserSettings) app.settings().state.getValue()).interruptOnCall;
                        RealtimeVoiceSession session = new RealtimeVoiceSession(scope, provider, apiKey, model, interruptible);
                        result = session;
                        session.connect();
                        // Published only after start returns, so a session whose start threw is
                        // never stored.
                        sessionState.setValue(result);
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    if (error != null) {
                        // An error without a message falls back to a fixed text.
                        String message = error.getMessage();
                        errorState.setValue(message == null ? "N\u00e3o foi poss\u00edvel iniciar" : message);
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    CoroutineScope scope = (CoroutineScope) this.second;
                    Context context = (Context) this.first;
                    MutableState firstState = (MutableState) this.fourth;
                    MutableState secondState = (MutableState) this.third;
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenCompanionJob(context, firstState, secondState, null));
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    CoroutineScope scope = (CoroutineScope) this.second;
                    Context context = (Context) this.first;
                    Provider provider = (Provider) this.third;
                    MutableState state = (MutableState) this.fourth;
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenKeySiteJob(context, provider, state, null));
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    KeyRepository writer = (KeyRepository) this.first;
                    Provider provider = (Provider) this.second;
                    MutableState confirming = (MutableState) this.fourth;
                    MutableState message = (MutableState) this.third;
                    // Same two-step confirm as kind 0. The second call stores null for the
                    // provider's key, lowers confirming and sets the message.
                    if (!(Boolean) confirming.getValue()) {
                        confirming.setValue(Boolean.TRUE);
                    } else {
                        writer.store(provider, null);
                        confirming.setValue(Boolean.FALSE);
                        message.setValue("Chave removida.");
                    }
                    return Unit.INSTANCE;
                }
            /* Out of the build: library code the compiler merged into this class (see README).
            // Kind 6 and any unlisted kind land here. A spec that is missing or already finished
            // is reported as an illegal state instead.
            default:
                {
                    ForegroundUpdater updater = (ForegroundUpdater) this.second;
                    UUID workId = (UUID) this.third;
                    ForegroundDetails info = (ForegroundDetails) this.fourth;
                    Context context = (Context) this.first;
                    String id = workId.toString();
                    WorkSpecEntry spec = updater.workSpecs.find(id);
                    if (spec != null && !spec.state.isFinished()) {
                        WorkProcessor processor = updater.processor;
                        // Under the processor lock, an enqueued wrapper is moved to the foreground
                        // map and its foreground service is started. When no wrapper is enqueued,
                        // nothing in the processor changes.
                        synchronized (processor.lock) {
                            WorkLogger.get().info(WorkProcessor.TAG, "Moving WorkSpec (" + id + ") to the foreground");
                            WorkerWrapperHandle wrapper = (WorkerWrapperHandle) processor.enqueued.remove(id);
                            if (wrapper != null) {
                                // The wake lock is created and acquired only while none is held,
                                // so repeated moves keep a single acquisition.
                                if (processor.wakeLock == null) {
                                    (processor.wakeLock = WakeLocks.newWakeLock(processor.context)).acquire();
                                }
                                processor.foreground.put(id, wrapper);
                                Intent intent = ForegroundIntents.startForeground(processor.context, WorkIds.generationalId(wrapper.workSpec), info);
                                processor.context.startForegroundService(intent);
                            }
                        }
                        GenerationalWorkId generationalId = WorkIds.generationalId(spec);
                        String tag = ForegroundIntents.TAG;
                        // Sent for every unfinished spec, whether or not a wrapper was moved.
                        Intent intent = new Intent(context, SystemForegroundService.class);
                        intent.setAction("ACTION_NOTIFY");
                        intent.putExtra("KEY_NOTIFICATION_ID", info.notificationId);
                        intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", info.foregroundServiceType);
                        intent.putExtra("KEY_NOTIFICATION", info.notification);
                        intent.putExtra("KEY_WORKSPEC_ID", generationalId.workSpecId);
                        intent.putExtra("KEY_GENERATION", generationalId.generation);
                        context.startService(intent);
                    } else {
                        ErrorReporter.reportIllegalState("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                    }
                    // Unlike the other kinds, this case returns null.
                    return null;
                }
            */
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    public WorkerTask(CoroutineScope scope, Context context, Provider provider, MutableState state) {
        kind = 4;
        this.second = scope;
        this.first = context;
        this.third = provider;
        this.fourth = state;
    }

    /**
     * Kind 6 falls through to the default case.
     */
    /* Out of the build: library code the compiler merged into this class (see README).
    public WorkerTask(ForegroundUpdater updater, UUID workId, ForegroundDetails info, Context context) {
        kind = 6;
        this.second = updater;
        this.third = workId;
        this.fourth = info;
        this.first = context;
    }
    */

    /**
     * firstState goes to fourth and secondState to third, which are the slots cases 2 and 5 read.
     */
    public WorkerTask(Object owner, Provider provider, MutableState firstState, MutableState secondState, byte kind) {
        this.kind = kind;
        first = owner;
        second = provider;
        fourth = firstState;
        third = secondState;
    }

    public WorkerTask(Object first, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
