/*
 * Runs a ServiceTask for count on the repository's service with DispatchKind.Default as a one-shot
 * resumable block, returning Unit when it finishes. started separates the first run, which
 * launches the task, from a resume, which only rethrows a failure; the task's own result is
 * dropped.
 */
package unnamed

class DispatchCoroutine(
  @JvmField val owner: ScreenModel,
  @JvmField val count: Int,
  completion: Resumable?,
) : SuspendBlock(2, completion), Callable2 {
  @JvmField var started: Boolean = false

  override fun call(p1: Any?, p2: Any?): Any? {
    val scope = p1 as TaskScope?
    return (create(p2 as Resumable?, scope) as DispatchCoroutine).invokeStep(UnitResult.INSTANCE)
  }

  override fun create(completion: Resumable?, arg: Any?): Resumable {
    return DispatchCoroutine(owner, count, completion)
  }

  override fun invokeStep(result: Any?): Any? {
    val wasStarted = this.started
    val unit = UnitResult.INSTANCE
    if (wasStarted) {
      if (wasStarted) {
        ResultChecks.throwIfFailed(result)
        return unit
      }
      Errors.stateError("call to 'resume' before 'invoke' with coroutine")
      return null
    }
    ResultChecks.throwIfFailed(result)
    val u = owner.repository
    // Set before runWith so that a resume after suspension takes the early return above.
    this.started = true
    val v = u.service
    val bmo = ServiceTask(v, count, null)
    var outcome = v.runWith(DispatchKind.Default, bmo, this)
    val suspended = SuspendMarker.COROUTINE_SUSPENDED
    if (outcome !== suspended) {
      outcome = unit
    }
    if ((if (outcome !== suspended) unit else outcome) === suspended) {
      return suspended
    }
    return unit
  }
}
