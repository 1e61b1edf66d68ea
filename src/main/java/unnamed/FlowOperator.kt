/*
 * Wraps an upstream flow and, on collect, chooses one of four behaviours by mode. Mode 0 runs a
 * completion action after upstream finishes or fails. Mode 1 retries collection while a predicate
 * allows it. Mode 2 transforms values through a block. Any other mode forwards through a shared
 * target. Each branch casts helper and upstream to its own types, so they must match the mode.
 */
package unnamed

import kotlin.coroutines.coroutineContext

class FlowOperator(
    @JvmField val upstream: FlowSource,
    @JvmField val helper: SuspendBlock,
    @JvmField val mode: Byte
) : FlowSource {

    override suspend fun collect(
        collector: SuspendInvoker
    ) {
        when (mode.toInt()) {

            0 -> {
                val action = helper as CompletionAction
                try {
                    (upstream as BaseFlow).collect(collector)
                } catch (error: Throwable) {
                    // On failure the action runs with a collector holding the error, and the error
                    // is then rethrown so callers still see it.
                    runCompletion(FailedCollector(error), action, error)
                    throw error
                }

                val checked = CheckedCollector(collector, coroutineContext)
                try {
                    action.run(checked, null)
                } finally {
                    // Released in finally, so the checked collector is closed even if the action
                    // throws.
                    checked.release()
                }
            }

            1 -> {
                var attempt = 0L
                while (true) {
                    // A null result means upstream completed, which ends the loop. Attempt counts
                    // retries from 0, so the first failure passes 0.
                    val currentError = collectCatching(upstream as UpstreamFlow, collector) as Throwable? ?: break
                    val retry = (helper as RetryPredicate).shouldRetry(
                        collector,
                        currentError,
                        attempt,
                    ) as Boolean
                    if (!retry) {
                        throw currentError
                    }
                    attempt += 1L
                }
            }

            2 -> {
                val terminal = ValueRef()
                val mapCollector = TransformingCollector(
                    terminal,
                    collector,
                    helper as TransformBlock,
                )

                (upstream as ChainedFlow).collect(mapCollector)
            }

            else -> {
                upstream.collect(
                    ForwardingCollector(
                        collector,
                        helper as SharedTarget,
                        1,
                    )
                )
            }
        }
    }
}
