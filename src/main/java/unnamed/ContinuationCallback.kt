package unnamed

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Resumes a suspended call with okhttp's answer. */
class ContinuationCallback(private val continuation: CancellableContinuation<Response>) : Callback {
    override fun onResponse(call: Call, response: Response) = continuation.resume(response)

    override fun onFailure(call: Call, e: IOException) {
        if (continuation.isActive) continuation.resumeWithException(e)
    }
}
