/*
 * Emits the tracked value of upstream, then waits on a signal channel forever and re-emits only
 * when the tracked value changes. When collection is cancelled or fails, the finally block
 * unregisters the channel and disposes the manager.
 */
package unnamed

suspend fun retryCollect(
    upstream: ValueSource,
    collector: SuspendInvoker
): Nothing {
    val tracker = ReadTracker(21, false)
    tracker.manager = DefaultObserverManager()
    val signals = ChannelFactory.create(1, 6, null)
    try {
        var last = tracker.track(signals, upstream)
        collector.emit(last)
        while (true) {
            signals.awaitSignal()
            val current = tracker.track(signals, upstream)
            if (current != last) {
                collector.emit(current)
                last = current
            }
        }
    } finally {
        val active = tracker.manager as ObserverManager?
        active?.unregister(signals)
        val disposed = tracker.manager as ObserverManager?
        if (disposed == null) {
            Failures.fail("Called dispose on a manager that has been disposed of")
        }
        disposed!!.dispose()
        tracker.manager = null
    }
}
