/*
 * Runs a fling on a ScrollController and writes the resulting direction-adjusted value back into a
 * LongBox. The first invokeStep saves the box, its current value and the controller in fields,
 * then runs FlingBlock in the settings' context. On resume those fields are read back, so both
 * paths meet at the final write. create carries the scope argument into scopeArg for the block to
 * use.
 */
package unnamed

class FadeContinuation(
  @JvmField val savedHolder: ScrollController,
  @JvmField val savedTarget: LongBox,
  @JvmField val delayMillis: Long,
  completion: Resumable?,
) : SuspendBlock(2, completion), Callable2 {
  @JvmField var currentTarget: ScrollController? = null
  @JvmField var logic: ScrollController? = null
  @JvmField var targetRef: LongBox? = null
  @JvmField var savedValue: Long = 0L
  @JvmField var started: Boolean = false
  @JvmField var scopeArg: Any? = null

  override fun call(p1: Any?, p2: Any?): Any? {
    val scope = p1 as ScrollScope?
    return (create(p2 as Resumable?, scope) as FadeContinuation).invokeStep(UnitResult.INSTANCE)
  }

  override fun create(completion: Resumable?, arg: Any?): Resumable {
    val target = this.savedTarget
    val velocity = this.delayMillis
    val next = FadeContinuation(savedHolder, target, velocity, completion)
    next.scopeArg = arg
    return next
  }

  override fun invokeStep(result: Any?): Any? {
    var outcome = result
    val scope = this.scopeArg as ScrollScope?
    val wasStarted = this.started
    val value: Long
    val target: LongBox
    val current: ScrollController
    if (wasStarted) {
      if (!wasStarted) {
        Errors.stateError("call to 'resume' before 'invoke' with coroutine")
        return null
      }
      // Resumed after the fling finished: restore the saved state.
      value = this.savedValue
      target = this.targetRef!!
      current = this.currentTarget!!
      ResultChecks.throwIfFailed(outcome)
    } else {
      ResultChecks.throwIfFailed(outcome)
      val controller = this.savedHolder
      val adapter = ScrollScopeAdapter(controller, scope)
      val settings = controller.settings
      target = savedTarget
      value = target.value
      // delayMillis is read as a packed velocity here; its axis component is direction-adjusted
      // before the fling.
      val adjusted = controller.adjustDirection(PackedVelocity.axisValue(delayMillis))
      // The adapter now holds the scope, so the field is cleared.
      this.scopeArg = null
      this.currentTarget = controller
      this.logic = controller
      this.targetRef = target
      this.savedValue = value
      this.started = true
      outcome = Coroutines.withContextCall(settings.context, FlingBlock(adjusted, settings, adapter, null), this)
      val suspended = SuspendMarker.COROUTINE_SUSPENDED
      if (outcome === suspended) {
        return suspended
      }
      current = controller
    }
    // The fling's Float result is adjusted through the same controller before it is stored.
    val next = current.adjustDirection((outcome as Number).toFloat())
    target.value = PackedVelocity.copyDefault(0.0f, next, 1, value)
    return UnitResult.INSTANCE
  }
}
