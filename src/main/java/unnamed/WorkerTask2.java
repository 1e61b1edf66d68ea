/*
 * Runs one of several background jobs picked by kind, with target, callback and work cast to
 * different types in each case. Kind 0 enqueues the ids a query returns for a work id, and kind 1
 * hands an executor to an emoji font loader and starts the load. Kinds 2 and 5 complete a
 * Completer unless a flag is set. Kind 4 registers and launches a worker in a processor and adds a
 * kind 3 task as the future's listener; kind 3 unregisters the run and notifies listeners. The
 * default case turns a worker result into state changes and a reschedule flag.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WorkerTask2 implements Runnable {
    public final byte kind;
    /**
     * What target, callback and work hold depends on kind; each case casts them to its own types,
     * so a mismatched combination fails with ClassCastException when run.
     */
    public final Object target;
    public final Object callback;
    public final Object work;

    public WorkerTask2(Object target, Object callback, Object work, byte kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.work = work;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WorkDatabase database = (WorkDatabase) target;
                String id = (String) callback;
                ListQueue queue = (ListQueue) work;
                WorkDao dao = database.w();
                dao.getClass();
                id.getClass();
                QueryAction action = new QueryAction(id, (byte) 20);
                // Each id in the returned list is enqueued in list order; an empty list enqueues
                // nothing.
                for (String dependent : (List<String>) ComposeHelpers.runInTransaction(dao.queries, true, false, action)) {
                    CloseableUtilsKt.enqueue(queue, dependent);
                }
                return;
            }
            case 1: {
                EmojiConfig config = (EmojiConfig) target;
                DelayHelper helper = (DelayHelper) callback;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) work;
                try {
                    h20 request = pk0.x(config.request);
                    // A null request is thrown as a RuntimeException and lands in the catch below,
                    // so it fails the same way as any other error.
                    if (request == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    ProviderHolder holder = (ProviderHolder) (FontLoader) request.b;
                    // The executor is assigned under holder.lock so code that reads it under the
                    // same lock sees the new value.
                    synchronized (holder.lock) {
                        holder.executor = executor;
                    }
                    FontLoader loader = (FontLoader) request.b;
                    loader.load(new FontCallback(helper, executor));
                    return;
                } catch (Throwable error) {
                    helper.fail(error);
                    executor.shutdown();
                    return;
                }
            }
            case 2: {
                AtomicBoolean flag = (AtomicBoolean) target;
                Completer completer = (Completer) callback;
                Runner runner = (Runner) work;
                // A set flag skips the work and leaves the completer untouched; otherwise it
                // completes with null after run returns, or with the thrown error.
                if (!flag.get()) {
                    try {
                        runner.run();
                        completer.set(null);
                    } catch (Throwable error2) {
                        completer.setException(error2);
                    }
                }
                return;
            }
            case 3: {
                qd1 processor = (qd1) target;
                ListenableResult future = (ListenableResult) callback;
                ld2 wrapper = (ld2) work;
                processor.getClass();
                boolean reschedule = true;
                try {
                    // get blocks until the future is done; kind 4 adds this task as the future's
                    // listener, so by then the future has already finished.
                    reschedule = (Boolean) future.future.get();
                } catch (InterruptedException | ExecutionException e) {
                    // an interrupted or failed wait keeps reschedule at true
                }
                jc2 id;
                List snapshot;
                synchronized (processor.k) {
                    id = WorkSpecs.generationalId(wrapper.a);
                    String workSpecId = id.a;
                    ld2 running = processor.c(workSpecId);
                    // The entry is removed only when it is still this wrapper, so a newer run
                    // registered under the same id stays in place.
                    if (running == wrapper) {
                        processor.b(workSpecId);
                    }
                    hu0 logger = hu0.d();
                    String tag = qd1.l;
                    logger.a(tag, qd1.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule);
                    // Listeners are copied under the lock and called after it is released, so the
                    // calls run without holding processor.k and walk a fixed list.
                    snapshot = new ArrayList(processor.j);
                }
                // Each listener gets the same id and reschedule value, in list order.
                int size = 0;
                int size2 = snapshot.size();
                while (size < size2) {
                    ((t40) snapshot.get(size)).d(id, reschedule);
                    size++;
                }
                return;
            }
            case 4: {
                StartRequest request = (StartRequest) target;
                StartWork work2 = (StartWork) callback;
                qd1 processor = (qd1) request.processor;
                processor.getClass();
                jc2 id = work2.id;
                String workSpecId = id.a;
                // The same list goes to the DatabaseAction and later to WorkerBuilder, so whatever
                // the read leaves in it reaches the worker.
                ArrayList runtimeExtras = new ArrayList();
                DatabaseAction readAction = new DatabaseAction(processor, runtimeExtras, workSpecId);
                vc2 workSpec = (vc2) processor.e.n(readAction);
                // With no WorkSpec found the id is logged and a StopWork of kind 5 is posted, and
                // nothing is started.
                if (workSpec == null) {
                    hu0.d().g(qd1.l, "Didn't find WorkSpec for id " + id);
                    oc2 taskExecutor = (oc2) processor.d.e;
                    taskExecutor.execute(new StopWork(processor, id, (byte) 5));
                    return;
                }
                Object syncLock = processor.k;
                synchronized (syncLock) {
                    // A non-null processor.c result means a run is already registered for this
                    // workSpecId.
                    boolean alreadyRunning = processor.c(workSpecId) != null;
                    if (!alreadyRunning) {
                        // A mismatch between workSpec.t and id.b stops instead of starting; with
                        // id.b 2 and workSpec.t 3 a StopWork is posted.
                        if (workSpec.t != id.b) {
                            oc2 taskExecutor = (oc2) processor.d.e;
                            taskExecutor.execute(new StopWork(processor, id, (byte) 5));
                            return;
                        }
                        WorkerBuilder builder = new WorkerBuilder(processor.b, processor.c,
                                processor.d, processor, processor.e, workSpec, runtimeExtras);
                        ld2 runnable = new ld2(builder);
                        ks scope = (ks) runnable.d.b;
                        kl0 job = ComposeHelpers.newDefaultState();
                        scope.getClass();
                        // The worker runs as a future launched on pk0.U of the runnable's scope
                        // and a new state from newDefaultState.
                        ListenableResult future = FutureLauncher.future(pk0.U(scope, job), new WorkerStart(runnable, null, (byte) 1));
                        // Passing (byte) 3 makes this task handle the finished future in the
                        // processor branch above.
                        WorkerTask2 callbackTask = new WorkerTask2(processor, future, runnable, (byte) 3);
                        oc2 taskExecutor = (oc2) processor.d.e;
                        future.future.addListener(callbackTask, taskExecutor);
                        // Both maps are updated inside the lock, so a later start for the same id
                        // finds the run and its request set.
                        processor.g.put(workSpecId, runnable);
                        HashSet pendingWork = new HashSet();
                        pendingWork.add(work2);
                        processor.h.put(workSpecId, pendingWork);
                    } else {
                        Set pendingWork = (Set) processor.h.get(workSpecId);
                        // With a run present, the first StartWork in the set decides: the same b
                        // joins the set, while a different b posts StopWork.
                        if (((StartWork) pendingWork.iterator().next()).id.b == id.b) {
                            pendingWork.add(work2);
                            hu0.d().a(qd1.l, "Work " + id + " is already enqueued for processing");
                        } else {
                            oc2 taskExecutor = (oc2) processor.d.e;
                            taskExecutor.execute(new StopWork(processor, id, (byte) 5));
                        }
                        return;
                    }
                }
                // Only a newly started run reaches this log; every other branch has already
                // returned.
                hu0.d().a(qd1.l, qd1.class.getSimpleName() + ": processing " + id);
                return;
            }
            case 5: {
                AtomicBoolean flag = (AtomicBoolean) target;
                Completer completer = (Completer) callback;
                ValueSupplier supplier = (ValueSupplier) work;
                // Works like kind 2, except the completer receives the supplier's value.
                if (!flag.get()) {
                    try {
                        completer.set(supplier.get());
                    } catch (Throwable error3) {
                        completer.setException(error3);
                    }
                }
                return;
            }
            default: {
                WorkResult result = (WorkResult) target;
                WorkFlags flags = (WorkFlags) callback;
                ld2 wrapper = (ld2) work;
                // Each recognized result class sets flags.needsReschedule; any other class goes to
                // Check.fail.
                if (result instanceof SuccessResult) {
                    ListenableOutput outputResult = ((SuccessResult) result).output;
                    WorkDao dao = wrapper.h;
                    String workId = wrapper.c_2;
                    // The state is read before the QueryAction of kind 10 runs inside a
                    // transaction on progress.queries.
                    WorkStates state = dao.getState(workId);
                    ProgressStore progress = wrapper.g.v();
                    progress.getClass();
                    ComposeHelpers.runInTransaction(progress.queries, false, true,
                            new QueryAction(workId, (byte) 10));
                    boolean reschedule = false;
                    // A null state leaves reschedule false and applies no output.
                    if (state != null) {
                        // The worker's output is applied only in the RUNNING state.
                        if (state == WorkStates.RUNNING) {
                            vc2 spec = wrapper.a;
                            String workName = wrapper.k;
                            if (outputResult instanceof SuccessOutput) {
                                hu0.d().e(WorkerConstants.TAG, "Worker result SUCCESS for ".concat(workName));
                                // When spec.b() is true wrapper.c() runs instead of recording
                                // success; otherwise the work is set SUCCEEDED and its output data
                                // is stored.
                                if (spec.b()) {
                                    wrapper.c();
                                } else {
                                    dao.setState(WorkStates.SUCCEEDED, workId);
                                    uu outputData = ((SuccessOutput) outputResult).data;
                                    outputData.getClass();
                                    ComposeHelpers.runInTransaction(dao.queries, false, true,
                                            new SetOutputAction(outputData, workId, (byte) 23));
                                    // One timestamp is shared by every dependent enqueued in this
                                    // loop.
                                    long now = System.currentTimeMillis();
                                    hx dependencyDao = wrapper.i;
                                    for (String dependentId : (List<String>) dependencyDao.a(workId)) {
                                        // A dependent is released only when it is BLOCKED and the
                                        // QueryAction of kind 1 returns true; it is then set
                                        // ENQUEUED, given the shared period start and added to
                                        // wrapper.m.
                                        if (dao.getState(dependentId) == WorkStates.BLOCKED
                                                && (Boolean) ComposeHelpers.runInTransaction(dependencyDao.a, true, false,
                                                        new QueryAction(dependentId, (byte) 1))) {
                                            hu0.d().e(WorkerConstants.TAG, "Setting status to enqueued for ".concat(dependentId));
                                            dao.setState(WorkStates.ENQUEUED, dependentId);
                                            dao.setPeriodStart(dependentId, now);
                                            wrapper.m.add(dependentId);
                                        }
                                    }
                                }
                            } else if (!(outputResult instanceof RetryOutput)) {
                                // Any output that is neither SuccessOutput nor RetryOutput counts
                                // as a failure and goes through wrapper.c() or wrapper.f in the
                                // same way.
                                hu0.d().e(WorkerConstants.TAG, "Worker result FAILURE for ".concat(workName));
                                if (spec.b()) {
                                    wrapper.c();
                                } else {
                                    wrapper.f(outputResult);
                                }
                            } else {
                                hu0.d().e(WorkerConstants.TAG, "Worker result RETRY for ".concat(workName));
                                // Retry output calls wrapper.b with -256 and is the only RUNNING
                                // outcome that asks for a reschedule.
                                wrapper.b(-256);
                                reschedule = true;
                            }
                        } else if (!state.isFinished()) {
                            // A state that is neither RUNNING nor finished calls wrapper.b with
                            // -512 and asks for a reschedule; a finished state changes nothing.
                            wrapper.b(-512);
                            reschedule = true;
                        }
                    }
                    flags.needsReschedule = reschedule;
                } else if (result instanceof RetryResult) {
                    // A RetryResult records a FailureOutput and never asks for a reschedule.
                    wrapper.a(new FailureOutput());
                    flags.needsReschedule = false;
                } else if (result instanceof ReschedulingResult) {
                    ReschedulingResult rescheduling = (ReschedulingResult) result;
                    // The result's code goes to wrapper.d, whose return value becomes the flag.
                    flags.needsReschedule = wrapper.d(rescheduling.code);
                } else if (result instanceof ConditionalResult) {
                    boolean reschedule = false;
                    // A true flag reschedules only if wrapper.d with -256 returns true; a false
                    // flag records a FailureOutput and leaves the flag false.
                    if (((ConditionalResult) result).flag) {
                        reschedule = wrapper.d(-256);
                    } else {
                        wrapper.a(new FailureOutput());
                    }
                    flags.needsReschedule = reschedule;
                } else {
                    Check.fail();
                }
                return;
            }
        }
    }
}
