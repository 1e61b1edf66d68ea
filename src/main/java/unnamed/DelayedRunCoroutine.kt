/*
 * After the gate opens, sends a start event, then its end event.
 */
package unnamed

suspend fun delayedRun(
    iter: SuspendGate,
    timeout: Long,
    suspension: EventSink
) {
    iter.await()
    val task = StartEvent(timeout)
    val state = EndEvent(task)

    suspension.send(task)
    suspension.send(state)
}
