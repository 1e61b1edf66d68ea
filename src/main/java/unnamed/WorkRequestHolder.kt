package unnamed

import android.speech.tts.TextToSpeech
import java.io.IOException
import java.net.SocketException
import java.util.LinkedHashSet
import java.util.Locale
import java.util.Objects
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Each method casts primary, workSpec and tags to the type it needs. The no-argument constructor
 * leaves all three null, so they must be set before use.
 */
class WorkRequestHolder {
  @JvmField var flag: Boolean = false
  @JvmField var primary: Any? = null
  @JvmField var workSpec: Any? = null
  @JvmField var tags: Any? = null

  /* Out of the build: library code the compiler merged into this class (see README).
  constructor(c1: Class<*>) {
    val uuid = UUID.randomUUID()
    primary = uuid
    workSpec = JobSpec(
      Objects.requireNonNull((primary as UUID).toString()), null, c1.name, null, null, null, 0L, 0L, 0L,
      null, 0, null, 0L, 0L, 0L, 0L, false, null, 0, 0L, 0, 0, null, null, 33554426,
    )
    val names = arrayOf(c1.name)
    // LinkedHashSet keeps tags in insertion order and drops duplicates. It starts with the worker
    // class name.
    val collection: MutableCollection<Any?> = LinkedHashSet<Any?>(MapSizing.capacityFor(1))
    collection.add(names[0])
    tags = collection
  }
  */

  constructor()

  /** For the speaker (see speak): whether it is reading a reply aloud now. */
  @Suppress("UNCHECKED_CAST")
  val isSpeaking: StateFlow<Boolean> get() = primary as StateFlow<Boolean>

  /* Out of the build: library code the compiler merged into this class (see README).
  fun claim(yr: Resumable?): Any? {
    // Reuse the caller's continuation when it is re-entering this call.
    var step: AwaitStep? = null
    if (yr is AwaitStep) {
      val label = yr.label
      if ((label and Int.MIN_VALUE) != 0) {
        yr.label = label - Int.MIN_VALUE
        step = yr
      }
    }
    if (step == null) {
      step = AwaitStep(this, yr)
    }
    val outcome = step.result
    val suspended = SuspendMarker.COROUTINE_SUSPENDED
    val label = step.label
    if (label != 0) {
      if (label != 1) {
        Errors.stateError("call to 'resume' before 'invoke' with coroutine")
        return null
      }
      ResultChecks.throwIfFailed(outcome)
    } else {
      ResultChecks.throwIfFailed(outcome)
      // Flag is read under the lock on primary; if it is already set, the call returns without
      // suspending.
      val released = synchronized(primary!!) {
        this.flag
      }
      if (released) return UnitResult.INSTANCE

      step.label = 1
      val zh1 = SuspendHandle(1, Intercepts.intercepted(step))
      zh1.prepare()

      // The handle is added under the same lock used for the flag read; a release since that read
      // resumes it at once instead.
      synchronized(primary!!) {
        if (this.flag) zh1.resumeWith(Result.success(Unit)) else (workSpec as ArrayList<Any?>).add(zh1)
      }

      // The cancel handler is registered only after the handle is in the list (or resumed).
      zh1.onCancel(CancelHandler(this, zh1, 3.toByte()))
      if (zh1.awaitResult() === suspended) {
        return suspended
      }
    }
    return UnitResult.INSTANCE
  }

  fun build(): JobRequest? {
    // Build fails when flag is set and the spec requires device idle.
    if (flag && (workSpec as JobSpec).constraints.requiresDeviceIdle) {
      Errors.argumentError("Cannot set backoff criteria on an idle mode job")
      return null
    }

    val id = this.primary as UUID
    val spec = this.workSpec as JobSpec
    val tagSet = tags as LinkedHashSet<*>
    val workRequest = JobRequest(id, spec, tagSet)
    val constraints = spec.constraints
    // Network and storage constraints are left out of this check, so expedited jobs may still use
    // them.
    val hasAnyConstraint = (constraints.contentTriggers as Collection<*>).isNotEmpty() ||
      constraints.requiresBatteryNotLow || constraints.requiresCharging || constraints.requiresDeviceIdle

    if (spec.expedited) {
      if (hasAnyConstraint) {
        Errors.argumentError("Expedited jobs only support network and storage constraints")
        return null
      }
      if (spec.initialDelay > 0L) {
        Errors.argumentError("Expedited jobs cannot be delayed")
        return null
      }
    }

    val tag = spec.traceTag
    if (tag == null) {
      // Without a trace tag, the last dot-separated part of the worker class name is used, so
      // "a.b.MyWorker" gives "MyWorker". Tags are capped at 127 characters.
      val tokens = TextUtil.split(spec.workerClassName, arrayOf("."))
      val joined = if (tokens.size == 1) tokens[0] as String else ListUtil.lastItem(tokens) as String
      spec.traceTag = if (joined.length > 127) TextUtil.truncate(joined, 127) else joined
    } else if (tag.length > 127) {
      (workSpec as JobSpec).traceTag = TextUtil.truncate(tag, 127)
    }

    // The returned request keeps the old id and spec; the holder moves to a fresh id and a rebuilt
    // spec for any later build.
    val newId = UUID.randomUUID()
    this.primary = newId
    val idText = newId.toString()

    // Copy the spec under the new id; the trailing mask leaves the skipped field at its default.
    val current = this.workSpec as JobSpec
    this.workSpec = JobSpec(
      idText,
      current.state,
      current.workerClassName,
      current.inputMergerClassName,
      DataBundle(current.input),
      DataBundle(current.output),
      current.initialDelay,
      current.intervalDuration,
      current.flexDuration,
      JobConstraints(current.constraints),
      current.runAttemptCount,
      current.backoffPolicy,
      current.backoffDelayDuration,
      current.lastEnqueueTime,
      current.minimumRetentionDuration,
      current.scheduleRequestedAt,
      current.expedited,
      current.outOfQuotaPolicy,
      current.periodCount,
      current.nextScheduleTimeOverride,
      current.nextScheduleTimeOverrideGeneration,
      current.stopReason,
      current.traceTag,
      current.backoffOnSystemInterruptions,
      524288,
    )

    return workRequest
  }

  fun getConnection(): PooledConnection? {
    return (tags as ExchangeCodec).connection() as? PooledConnection ?: run {
      Errors.stateError("no connection for CONNECT tunnels")
      null
    }
  }

  @Throws(IOException::class)
  fun openResponseBody(oh: HttpResponse): ResponseBodyImpl {
    return try {
      val contentType = oh.headers.get("Content-Type")
      val contentLength = (tags as ExchangeCodec).reportedContentLength(oh)
      val source = (tags as ExchangeCodec).openResponseBodySource(oh)
      ResponseBodyImpl(contentType, contentLength, BufferedBody(ResponseBodySource(this, source, contentLength, false)))
    } catch (exc: IOException) {
      markFailed(exc)
      throw exc
    }
  }

  @Throws(IOException::class)
  fun readResponseHeaders(expectContinue: Boolean): ResponseBuilder? {
    return try {
      (tags as ExchangeCodec).readResponseHeaders(expectContinue)?.apply { exchange = this@WorkRequestHolder }
    } catch (exc: IOException) {
      markFailed(exc)
      throw exc
    }
  }
  */

  fun speak(text: String) {
    val tts = tags as TextToSpeech?
    if (!flag) return

    tts!!.setLanguage(Locale.getDefault())

    // Strips bracketed digits such as "[3]" and the characters *, _, #, ` and >, then removes
    // parenthesised http or https links.
    val bracketStripped = Pattern.compile("\\[(\\d+)]|[*_#`>]").matcher(text).replaceAll("")
    val linkStripped = Pattern.compile("\\((https?://[^)]+)\\)").matcher(bracketStripped).replaceAll("")

    // QUEUE_FLUSH drops any queued speech.
    tts.speak(linkStripped, TextToSpeech.QUEUE_FLUSH, null, "reply")
    (primary as MutableStateFlow<Boolean>).value = true
  }

  /* Out of the build: library code the compiler merged into this class (see README).
  fun markFailed(e: IOException) {
    // Sets flag and reports the failure against the call on the codec's connection.
    flag = true
    val codec = tags as ExchangeCodec
    codec.connection().trackFailure(primary as HttpCall, e)
  }

  @Throws(SocketException::class)
  fun claimConnection(): SocketStreams? {
    val connection = primary as HttpCall

    // Works only once per call; a second call reaches the state error.
    if (!connection.earlyExitDone) {
      connection.earlyExitDone = true
      connection.timeout.exit()

      // The call must hold an open exchange with neither body open and must not be released. Both
      // bodies then count as open.
      synchronized(connection) {
        check(connection.activeExchange != null)
        check(!connection.requestBodyOpen && !connection.responseBodyOpen)
        check(!connection.released)
        check(connection.exchangeOpen)
        connection.exchangeOpen = false
        connection.requestBodyOpen = true
        connection.responseBodyOpen = true
      }

      val connectionPool = (tags as ExchangeCodec).connection() as PooledConnection
      // A timeout of 0 means socket reads block without limit.
      connectionPool.socket.setSoTimeout(0)
      // No further exchanges are placed on this connection.
      connectionPool.noNewExchanges()

      return SocketStreams(this)
    }

    Errors.stateError("Check failed.")
    return null
  }

  companion object {
    // Bits 4 and 8 of the mask clear the first and second flag respectively.
    @JvmStatic
    fun reportBodyComplete(exchange: WorkRequestHolder, swap: Boolean, e: IOException?, mask: Int): IOException? {
      // With mask 0 and swap false, completeExchange gets (true, true, false, false); with swap
      // true, both flags move to the last two arguments instead.
      val firstFlag: Int
      if ((mask and 4) != 0) {
        firstFlag = 0
      } else {
        firstFlag = 1
      }
      val secondFlag: Int
      if ((mask and 8) != 0) {
        secondFlag = 0
      } else {
        secondFlag = 1
      }
      // A failure is recorded on the exchange before the call is told it completed.
      if (e != null) {
        exchange.markFailed(e)
      }
      return (exchange.primary as HttpCall).completeExchange(
        exchange,
        secondFlag != 0 && !swap,
        firstFlag != 0 && !swap,
        firstFlag != 0 && swap,
        secondFlag != 0 && swap,
        e,
      )
    }
  }
  */
}
