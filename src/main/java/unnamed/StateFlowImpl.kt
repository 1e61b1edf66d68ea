package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

class StateFlowImpl(initialState: Any) : AbstractSharedFlow<StateFlowSlot>(), Flow, FusibleFlow, StateFlow, MutableStateFlow, FlowCollector {

    private val _state: AtomicReference<Any?> = AtomicReference(initialState)

    // odd while an update is delivering the new state to the slots
    var sequence = 0

    override fun getValue(): Any? {
        val state = _state.get()
        return if (state === NULL) null else state
    }

    fun setValue(value: Any?) {
        updateState(null, value ?: NULL)
    }

    override suspend fun emit(value: Any?) {
        setValue(value)
    }

    /**
     * A null expectedState makes this an unconditional set. Otherwise the update applies only
     * while the current state equals expectedState.
     */
    fun updateState(expectedState: Any?, newState: Any?): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        synchronized(this) {
            val oldState = _state.get()
            if (expectedState != null && oldState != expectedState) return false // CAS support
            if (oldState == newState) return true // Don't do anything if value is not changed
            _state.set(newState)
            curSequence = sequence
            // An even sequence means no delivery is running, so this call becomes the updater. An
            // odd sequence means another call is already delivering.
            if (curSequence and 1 == 0) { // even (not updating) -- proceed with update
                curSequence++ // make it odd (updating)
                sequence = curSequence
            } else {
                // another update is running; it will deliver the new state as well
                sequence = curSequence + 2
                // Adding 2 keeps the sequence odd but different, so the running updater sees the
                // change when it rechecks and delivers this state too.
                return true
            }
            curSlots = slots
        }
        // Mark the slots pending outside of the lock
        while (true) {
            curSlots?.forEach { slot ->
                if (slot != null) {
                    val slotState = slot._state
                    while (true) {
                        val state = slotState.get()
                        // A null slot state has no collector to notify. PENDING has already been
                        // signalled and not yet consumed.
                        if (state == null || state === PENDING) break
                        if (state === NONE) {
                            // NONE becomes PENDING, so the collector skips suspending and rereads
                            // the state.
                            if (slotState.compareAndSet(state, PENDING)) break
                        } else if (slotState.compareAndSet(state, NONE)) {
                            // a collector is suspended on this slot -- wake it up
                            @Suppress("UNCHECKED_CAST")
                            (state as CancellableContinuationImpl<Unit>).resume(Unit)
                            break
                        }
                    }
                }
            }
            synchronized(this) {
                // An unchanged sequence means no update arrived during delivery, so the updater
                // can finish. Otherwise it walks the slots again.
                if (sequence == curSequence) {
                    sequence = curSequence + 1 // make it even (updated)
                    return true
                }
                // the state was updated again meanwhile -- go around once more
                curSequence = sequence
                curSlots = slots
            }
        }
    }

    override suspend fun collect(collector: FlowCollector) {
        val slot = allocateSlot()
        try {
            val collectorJob = coroutineContext[Job]
            var oldState: Any? = null // previously emitted state (null -- nothing emitted yet)
            while (true) {
                val newState = _state.get()
                // always check for cancellation
                if (collectorJob != null && !collectorJob.isActive) throw collectorJob.getCancellationException()
                // Conflate value emissions using equality
                if (oldState == null || oldState != newState) {
                    collector.emit(if (newState === NULL) null else newState)
                    oldState = newState
                }
                // Suspend until the next update unless one is already pending
                if (slot._state.getAndSet(NONE)!! !== PENDING) {
                    suspendCancellableCoroutine<Unit> { cont ->
                        if (!slot._state.compareAndSet(NONE, cont)) cont.resume(Unit)
                    }
                }
            }
        } finally {
            // Runs on cancellation and on collector exceptions, so the slot is always released.
            freeSlot(slot)
        }
    }

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow {
        // state flow is always conflated so additional conflation does not have any effect
        return if ((capacity in 0..1 || capacity == -2)
            && onBufferOverflow == BufferOverflow.DROP_OLDEST
        ) {
            this
        } else {
            fuseStateFlow(context, capacity, onBufferOverflow)
        }
    }

    override fun createSlot() = StateFlowSlot()
    override fun createSlotArray(): Array<StateFlowSlot?> = arrayOfNulls(2)
}
