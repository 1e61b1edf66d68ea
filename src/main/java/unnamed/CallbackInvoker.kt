/*
 * Emits one interaction event to owner's interactionSource from a resumable two-argument block,
 * with stateId choosing the event: 0 and 1 wrap input in a ReleaseEvent, 2 sends input itself, and
 * anything else wraps it in a CancelEvent. call builds a fresh copy through create with the given
 * completion and runs invokeStep on it. resumed records that the emit has been started, so a later
 * resume only checks the result.
 */
package unnamed

class CallbackInvoker(
  @JvmField val owner: InteractionOwner,
  @JvmField val input: PressEvent,
  completion: Resumable?,
  @JvmField val stateId: Byte,
) : SuspendBlock(2, completion), Callable2 {
  /**
   * Set just before emit; once true, invokeStep treats the next call as a resume and only rethrows
   * a failed result.
   */
  @JvmField var resumed: Boolean = false

  override fun call(p1: Any?, p2: Any?): Any? {
    val id = this.stateId
    val unit = UnitResult.INSTANCE
    val scope = p1 as TaskScope?
    val completion = p2 as Resumable?
    return when (id.toInt()) {
      // Each branch builds a new instance with the same owner, input and stateId; create ignores
      // the scope argument, and invokeStep always starts with Unit.
      0 -> (create(completion, scope) as CallbackInvoker).invokeStep(unit)
      1 -> (create(completion, scope) as CallbackInvoker).invokeStep(unit)
      2 -> (create(completion, scope) as CallbackInvoker).invokeStep(unit)
      else -> (create(completion, scope) as CallbackInvoker).invokeStep(unit)
    }
  }

  override fun create(completion: Resumable?, arg: Any?): Resumable {
    val id = this.stateId
    val event = this.input
    val target = this.owner
    // Copies keep stateId, except that any id outside 0..2 becomes 3, which invokeStep handles in
    // its catch-all branch.
    return when (id.toInt()) {
      0 -> CallbackInvoker(target, event, completion, 0.toByte())
      1 -> CallbackInvoker(target, event, completion, 1.toByte())
      2 -> CallbackInvoker(target, event, completion, 2.toByte())
      else -> CallbackInvoker(target, event, completion, 3.toByte())
    }
  }

  override fun invokeStep(result: Any?): Any? {
    val id = this.stateId
    var outcome: Any? = UnitResult.INSTANCE
    val event = this.input
    val target = this.owner
    val suspended = SuspendMarker.COROUTINE_SUSPENDED
    when (id.toInt()) {
      0 -> {
        val wasResumed = this.resumed
        if (wasResumed) {
          if (wasResumed) {
            ResultChecks.throwIfFailed(result)
          } else {
            Errors.stateError("call to 'resume' before 'invoke' with coroutine")
            outcome = null
          }
        } else {
          ResultChecks.throwIfFailed(result)
          val sink = target.interactionSource
          // With no interactionSource nothing is emitted, and the step returns Unit without
          // setting resumed.
          if (sink != null) {
            val release = ReleaseEvent(event)
            this.resumed = true
            // If emit suspends, the marker goes back to the caller, which then waits until this
            // instance is resumed with emit's result.
            if (sink.emit(release, this) === suspended) {
              outcome = suspended
            }
          }
        }
        return outcome
      }
      1 -> {
        val wasResumed = this.resumed
        if (wasResumed) {
          if (wasResumed) {
            ResultChecks.throwIfFailed(result)
          } else {
            Errors.stateError("call to 'resume' before 'invoke' with coroutine")
            outcome = null
          }
        } else {
          ResultChecks.throwIfFailed(result)
          val sink = target.interactionSource
          if (sink != null) {
            val release = ReleaseEvent(event)
            this.resumed = true
            if (sink.emit(release, this) === suspended) {
              outcome = suspended
            }
          }
        }
        return outcome
      }
      2 -> {
        val wasResumed = this.resumed
        if (wasResumed) {
          if (wasResumed) {
            ResultChecks.throwIfFailed(result)
          } else {
            Errors.stateError("call to 'resume' before 'invoke' with coroutine")
            outcome = null
          }
        } else {
          ResultChecks.throwIfFailed(result)
          val sink = target.interactionSource
          if (sink != null) {
            this.resumed = true
            // Case 2 sends input unwrapped, unlike the release and cancel cases.
            if (sink.emit(event, this) === suspended) {
              outcome = suspended
            }
          }
        }
        return outcome
      }
      else -> {
        val wasResumed = this.resumed
        if (wasResumed) {
          if (wasResumed) {
            ResultChecks.throwIfFailed(result)
          } else {
            Errors.stateError("call to 'resume' before 'invoke' with coroutine")
            outcome = null
          }
        } else {
          ResultChecks.throwIfFailed(result)
          val sink = target.interactionSource
          if (sink != null) {
            // Every id other than 0, 1 or 2 reports a cancellation of input.
            val cancel = CancelEvent(event)
            this.resumed = true
            if (sink.emit(cancel, this) === suspended) {
              outcome = suspended
            }
          }
        }
        return outcome
      }
    }
  }
}
