/*
 * Mode 0 runs the host's work directly. Any other mode reruns it in mode 0 inside the host's work
 * context, maps the outcome to a result and submits a completion task carrying it.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

suspend fun runWorker(
    host: WorkerHost,
    mode: Byte
): Any? = when (mode.toInt()) {

    0 -> host.runWork()

    else -> {
        val status: WorkResult = try {
            withContext(host.workContext) {
                runWorker(host, 0)
            } as WorkResult
        } catch (suspension: StoppedException) {
            StoppedResult(suspension.reason)
        } catch (cancelled: CancellationException) {
            CancelledResult()
        } catch (caught: Throwable) {
            val reporter = LogProvider.get()

            // Errors other than stop or cancellation are logged and turned into a failure result
            // rather than rethrown.
            reporter.error(WorkerLog.TAG, "Unexpected error in WorkerWrapper", caught)
            FailureResult(false)
        }

        val out = ValueRef()

        host.taskQueue.submit(CompletionTask(status, out, host, 6))

        out.value
    }
}
