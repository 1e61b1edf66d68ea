/*
 * Turns scroll deltas into scrolling followed by a fling. onPostFling sums a batch of candidate
 * deltas, scales them by the negated view-configuration scroll factors and, when the content can
 * move that way, queues the result on deltaChannel. settleAfterDrag takes those queued deltas: it
 * feeds each one into the axis velocity trackers, scrolls inside runScroll for as long as new
 * deltas keep arriving in time, and then sends a fling velocity to flingEvents. The channel is the
 * only hand-off between the two paths.
 */
package unnamed

import android.view.ViewConfiguration
import kotlin.math.min
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

class FlingScrollController(
    val flingPhysics: FlingPhysics,
    scrollStateSource: ScrollStateSource,
    val viewConfigState: FlingPhysics,
    nestedScrollable: NestedScrollable,
    density: ScrollDensity,
    val edgeEffectState: ScrollStateSourceHolder
) : CoroutineScrollBase(scrollStateSource, nestedScrollable, density),
    NestedScrollListener {

    lateinit var scrollState: ScrollSession

    // Wheel deltas queued while a scroll is being settled
    val deltaChannel: Channel<CandidateSnapshot> = Channel(Channel.UNLIMITED)

    override fun orientDelta(delta: Long): Long = flingPhysics.orientDelta(delta)

    override fun canScrollBy(distance: Long): Boolean = flingPhysics.canScrollBy(distance)

    override fun onPostFling(velocity: Snapshot): Boolean {
        val viewConfiguration = viewConfigState.value as ViewConfiguration
        val factorY = -viewConfiguration.scaledVerticalScrollFactor
        val factorX = -viewConfiguration.scaledHorizontalScrollFactor
        val candidates = velocity.candidates
        var sum = PackedOffset(0L)
        for (i in 0 until candidates.size) {
            sum = sum.plus(candidates[i].scrollDelta)
        }
        val summed = sum.packedValue
        // The packed long holds x in its high 32 bits and y in its low 32 bits, each as raw float
        // bits. Each axis is multiplied by its factor and then repacked the same way.
        val scaledX = Float.fromBits((summed shr 32).toInt()) * factorX
        val scaledY = Float.fromBits((summed and 0xffffffffL).toInt()) * factorY
        val scaled = (scaledX.toRawBits().toLong() shl 32) or (scaledY.toRawBits().toLong() and 0xffffffffL)
        val oriented = flingPhysics.orientDelta(scaled)

        val stateSource = edgeEffectState.value
        val axisDelta = stateSource.signedDelta(FlingPhysics.axisValue(oriented))
        var handled = false
        // A zero axis delta leaves handled false, so the event falls through to handledByDefault.
        if (axisDelta < 0.0f) {
            handled = stateSource.scrollability.canScrollBackward()
        } else if (axisDelta > 0.0f) {
            handled = stateSource.scrollability.canScrollForward()
        }
        if (handled) {
            // The queued snapshot keeps the scaled delta before orientDelta, stamped with the
            // first candidate's uptime.
            val snapshot = CandidateSnapshot(scaled, velocity.candidates.first().uptimeMillis)
            return deltaChannel.trySend(snapshot).isSuccess
        }
        return handledByDefault
    }

    override fun onPreScroll(available: Long, consumedSoFar: Long): Long =
        flingPhysics.onPreScroll(available, consumedSoFar)

    suspend fun settleAfterDrag(
        velocity: CandidateSnapshot,
        velocityPredictionFactor: Float,
        maxFlingDelay: Float
    ) {
        val tracker = velocityTracker
        var accumulated = velocity
        val timeMillis = velocity.timeMillis
        val offset = velocity.offset
        (tracker.horizontal as AxisVelocityTracker).addDataPoint(timeMillis, Float.fromBits((offset shr 32).toInt()))
        (tracker.vertical as AxisVelocityTracker).addDataPoint(timeMillis, Float.fromBits((offset and 0xffffffffL).toInt()))

        // merge everything that was queued before this settle started
        val queued = sumPendingDeltas(deltaChannel)
        if (queued != null) {
            val queuedTime = queued.timeMillis
            val queuedOffset = queued.offset
            (tracker.horizontal as AxisVelocityTracker).addDataPoint(queuedTime, Float.fromBits((queuedOffset shr 32).toInt()))
            (tracker.vertical as AxisVelocityTracker).addDataPoint(queuedTime, Float.fromBits((queuedOffset and 0xffffffffL).toInt()))
            accumulated = accumulated.plus(queued)
        }

        var pendingDelta = flingPhysics.orientDelta(accumulated.offset)
        // When canScrollBy is true for the oriented delta, the method returns before scrolling and
        // sends no fling.
        if (flingPhysics.canScrollBy(pendingDelta)) {
            return
        }
        var lastState = flingPhysics.captureState()

        // Waits for the next queued delta; false when none arrives in time or it can't be used.
        suspend fun awaitNextDelta(timeoutMillis: Long): Boolean {
            // The timeout is velocityPredictionFactor truncated to Long, so 40.7f waits 40 ms. A
            // negative value ends the loop at once.
            if (timeoutMillis < 0L) {
                return false
            }
            val next = withTimeoutOrNull(timeoutMillis.milliseconds) { deltaChannel.receive() }
            return if (next != null) {
                val nextTime = next.timeMillis
                val nextOffset = next.offset
                // The latest delta replaces the offset instead of adding to it, so each loop pass
                // scrolls by only the newest delta.
                accumulated = accumulated.copy(offset = nextOffset, timeMillis = nextTime)
                pendingDelta = flingPhysics.orientDelta(nextOffset)
                lastState = flingPhysics.captureState()
                (velocityTracker.horizontal as AxisVelocityTracker).addDataPoint(nextTime, Float.fromBits((nextOffset shr 32).toInt()))
                (velocityTracker.vertical as AxisVelocityTracker).addDataPoint(nextTime, Float.fromBits((nextOffset and 0xffffffffL).toInt()))
                // The loop keeps going only while canScrollBy is false, the same test that ends
                // settleAfterDrag early above.
                !flingPhysics.canScrollBy(pendingDelta)
            } else {
                false
            }
        }

        runScroll {
            do {
                // The first pass always scrolls by the merged delta. Each further pass scrolls by
                // a delta received in awaitNextDelta.
                scrollBy(pendingDelta)
            } while (awaitNextDelta(velocityPredictionFactor.toLong()))
        }

        var flingVelocity = packVelocity(
            (tracker.horizontal as AxisVelocityTracker).calculateVelocity(Float.MAX_VALUE),
            (tracker.vertical as AxisVelocityTracker).calculateVelocity(Float.MAX_VALUE)
        )
        if (flingVelocity == 0L) {
            // no tracked velocity: derive one from the last delta
            val speed = min(flingPhysics.magnitude(pendingDelta) / 100.0f, maxFlingDelay)
            val axisVelocity = FlingPhysics.axisValue(
                flingPhysics.scale(flingPhysics.scale(flingPhysics.direction(pendingDelta), speed), 1000.0f)
            )
            // The derived velocity is placed only on the axis reported by the orientation source.
            // The other axis stays 0.
            flingVelocity = if (axisVelocity == 0.0f) {
                0L
            } else if ((flingPhysics.value as OrientationSource).isVertical()) {
                packVelocity(0.0f, axisVelocity)
            } else {
                packVelocity(axisVelocity, 0.0f)
            }
        }
        flingEvents.send(FlingVelocity(flingVelocity))
    }

    companion object {
        /**
         * Folds every delta already waiting in the channel, oldest first, with plus. Returns null
         * when nothing is queued, and never suspends.
         */
        fun sumPendingDeltas(channel: Channel<CandidateSnapshot>): CandidateSnapshot? {
            val nextDelta: () -> CandidateSnapshot? = { channel.tryReceive().getOrNull() }
            val pending = iterator {
                while (true) {
                    // tryReceive yields null once the channel is empty or closed, which ends the
                    // iterator.
                    val delta = nextDelta() ?: break
                    yield(delta)
                }
            }
            var sum: CandidateSnapshot? = null
            while (pending.hasNext()) {
                var delta = pending.next()
                if (sum != null) {
                    delta = sum.plus(delta)
                }
                sum = delta
            }
            return sum
        }
    }
}
