/*
 * Suspend function object with two behaviours, chosen by which constructor built it: (level, host)
 * hands a new (host, level) instance to host.runIn, and (host, level) runs a batch inside the
 * WorkScope it receives, using the host's current options.
 */
package unnamed

class RetryCoroutine : suspend (Any?) -> Unit {
    private val kind: Byte
    private val level: Int
    private val host: Host

    constructor(level: Int, host: Host) {
        this.kind = 0
        this.level = level
        this.host = host
    }

    constructor(host: Host, level: Int) {
        this.kind = 1
        this.host = host
        this.level = level
    }

    override suspend fun invoke(receiver: Any?) {
        when (kind) {
            0.toByte() -> {
                // Runs the second kind one level deeper; any failure is ignored
                if (level > 0) {
                    try {
                        host.runIn(RunMode.Default, RetryCoroutine(host, level + 1))
                    } catch (e: Throwable) {
                    }
                }
            }
            else -> {
                // Only this branch reads the receiver, and a receiver that is not a WorkScope
                // throws ClassCastException here.
                val scope = receiver as WorkScope
                val runner = Runner(host, scope)
                val options = host.state.value.options
                SuspendHelper.runBatch(runner, level, options, scope)
            }
        }
    }
}
