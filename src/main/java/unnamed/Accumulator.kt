/*
 * Feeds a float through processor as a resumable step and adds the numeric result to total. On a
 * first call (label 0) it stores label 1 and calls transform, returning the suspend marker if
 * transform suspends; when resumed with label 1 it reads the stored result instead.
 */
package unnamed

class Accumulator(
  @JvmField val priority: Int,
  @JvmField val processor: FloatTransform,
) {
  @JvmField var total: Float = 0f

  fun addAsync(f: Float, zr: StepContinuation?): Any? {
    // Reuse the caller's continuation when it is re-entering this call.
    var step: AccumulatorStep? = null
    if (zr is AccumulatorStep) {
      val label = zr.label
      // A set top bit marks re-entry; subtracting it restores the real label, so MIN_VALUE + 1
      // gives 1.
      if ((label and Int.MIN_VALUE) != 0) {
        zr.label = label - Int.MIN_VALUE
        step = zr
      }
    }
    if (step == null) {
      step = AccumulatorStep(this, zr)
    }
    var outcome = step.result
    val label = step.label
    if (label != 0) {
      if (label != 1) {
        Errors.stateError("call to 'resume' before 'invoke' with coroutine")
        return null
      }
      ResultChecks.throwIfFailed(outcome)
    } else {
      ResultChecks.throwIfFailed(outcome)
      val boxed: Float = f
      step.label = 1
      outcome = processor.transform(boxed, step)
      val suspended = SuspendMarker.COROUTINE_SUSPENDED
      if (outcome === suspended) {
        return suspended
      }
    }
    val s = (outcome as Number).toFloat()
    total += s
    return UnitResult.INSTANCE
  }
}
