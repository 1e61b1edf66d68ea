/*
 * Collects the latest value from each source flow in parallel and passes the full set to combiner
 * once every source has produced at least once. The first step launches one CollectTask per
 * source, each sending indexed items into a shared channel, and then loops receiving from that
 * channel. values holds each source's latest value, with unset marking sources still silent, and
 * remaining counts those silent sources. Between suspensions the locals are saved into fields, and
 * label records where to resume: 1 after a receive, 3 after a combine.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

class ParallelRunner(
  @JvmField val tasks: Array<SourceFlow>,
  @JvmField val taskHolder: FlowArrayHolder,
  @JvmField val combiner: ArrayCombiner,
  @JvmField val outputSink: ValueCollector,
  completion: Resumable?,
) : SuspendBlock(2, completion), Callable2 {
  @JvmField var collected: Array<Any?>? = null
  @JvmField var channel: Inbox? = null
  @JvmField var flags: ByteArray? = null
  @JvmField var totalCount: Int = 0
  @JvmField var activeCount: Int = 0
  /**
   * The round number is kept in a byte, so it wraps; a source whose seen entry equals it has
   * already delivered in this round.
   */
  @JvmField var epoch: Int = 0
  @JvmField var label: Byte = 0
  @JvmField var scopeArg: Any? = null

  override fun call(p1: Any?, p2: Any?): Any? {
    val scope = p1 as TaskScope?
    return (create(p2 as Resumable?, scope) as ParallelRunner).invokeStep(UnitResult.INSTANCE)
  }

  override fun create(completion: Resumable?, arg: Any?): Resumable {
    val combine = this.combiner
    val sink = this.outputSink
    val runner = ParallelRunner(tasks, taskHolder, combine, sink, completion)
    runner.scopeArg = arg
    return runner
  }

  override fun invokeStep(result: Any?): Any? {
    val unset = Sentinels.unset
    val scope = this.scopeArg as TaskScope?
    val state = this.label
    val suspended = SuspendMarker.COROUTINE_SUSPENDED
    var remaining: Int
    val size: Int
    val seen: ByteArray
    val inbox: Inbox
    val values: Array<Any?>
    var round: Int
    var received: Any?
    if (state.toInt() == 1) {
      round = this.epoch
      remaining = this.activeCount
      size = this.totalCount
      seen = this.flags!!
      inbox = this.channel!!
      values = this.collected!!
      ResultChecks.throwIfFailed(result)
      received = (result as ChannelOutcome).value
    } else {
      val previousRound: Int
      if (state.toInt() != 0) {
        if (state.toInt() != 2 && state.toInt() != 3) {
          Errors.stateError("call to 'resume' before 'invoke' with coroutine")
          return null
        }
        previousRound = this.epoch
        remaining = this.activeCount
        size = this.totalCount
        seen = this.flags!!
        inbox = this.channel!!
        values = this.collected!!
        ResultChecks.throwIfFailed(result)
      } else {
        ResultChecks.throwIfFailed(result)
        remaining = tasks.size
        // With no sources the block finishes at once without calling combiner.
        if (remaining == 0) {
          return UnitResult.INSTANCE
        }
        values = arrayOfNulls(remaining)
        ArrayUtil.fillRange(0, remaining, unset, values)
        val created = Channels.newChannel(remaining, 6, null)
        val counter = AtomicInteger(remaining)
        for (i in 0 until remaining) {
          Coroutines.launchDefault(scope, null, null, CollectTask(tasks, i, counter, created, null), 3)
        }
        seen = ByteArray(remaining)
        size = remaining
        previousRound = 0
        inbox = created
      }
      // Rounds start at 1, so the zeroed seen array counts as unseen; the byte cast wraps 127 to
      // -128.
      round = (previousRound + 1).toByte().toInt()
      this.scopeArg = null
      this.collected = values
      this.channel = inbox
      this.flags = seen
      this.totalCount = size
      this.activeCount = remaining
      this.epoch = round
      this.label = 1
      received = inbox.receiveCatching(this)
      if (received === suspended) {
        return suspended
      }
    }
    while (true) {
      // A failed receive becomes null and ends the block with Unit.
      if (received is FailedOutcome) {
        received = null
      }
      var item = received as IndexedItem?
      if (item == null) {
        return UnitResult.INSTANCE
      }
      // Drain everything already queued; stop once a source reports twice in this round.
      do {
        val entry = item!!
        val idx = entry.index
        val prev = values[idx]
        values[idx] = entry.value
        // Only a source's first value lowers remaining; later values just replace the stored one.
        if (prev === unset) {
          remaining--
        }
        // A second item from one source in a round is stored, then ends the drain so that combiner
        // runs before more items are taken.
        if (seen[idx].toInt() == round) {
          break
        }
        seen[idx] = round.toByte()
        var next = inbox.tryReceive()
        if (next is FailedOutcome) {
          next = null
        }
        item = next as IndexedItem?
      } while (item != null)
      // With three sources, for example, combine first runs once all three slots have left unset;
      // after that remaining stays 0, so it runs after every later round.
      if (remaining == 0) {
        val irs = arrayOfNulls<CombinedValue>((taskHolder.flows as Array<SourceFlow>).size)
        ArrayUtil.copyRange(values, irs, 0, 0, 14)
        this.scopeArg = null
        this.collected = values
        this.channel = inbox
        this.flags = seen
        this.totalCount = size
        this.activeCount = remaining
        this.epoch = round
        this.label = 3
        if (combiner.combine(outputSink, irs, this) === suspended) {
          return suspended
        }
      }
      // After each round, including one that combined, the round number advances and the loop
      // waits for the next item.
      round = (round + 1).toByte().toInt()
      this.scopeArg = null
      this.collected = values
      this.channel = inbox
      this.flags = seen
      this.totalCount = size
      this.activeCount = remaining
      this.epoch = round
      this.label = 1
      received = inbox.receiveCatching(this)
      if (received === suspended) {
        return suspended
      }
    }
  }
}
