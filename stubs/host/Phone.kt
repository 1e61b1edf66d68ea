/*
 * Status follows two test-set flags, opened pages are only recorded, and keys go straight to a
 * newly built KeysListenerService's onMessageReceived, not over the Wearable data layer.
 */
package host

import android.content.Context
import com.google.android.gms.wearable.MessageEvent
import com.prirodor.ai.KeysListenerService
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import unnamed.PhoneLink

/**
 * Stand-in for the paired phone and its companion app, which are not here: it says whether a
 * phone and the companion are connected, keeps the pages the watch opens on it, and sends keys
 * back to the watch through the app's KeysListenerService, as the companion does.
 */
class Phone(context: Context, @Volatile var connected: Boolean = true, @Volatile var companion: Boolean = true) : PhoneLink(context) {
    /** The pages opened on the phone, in order; the companion's key page is "companion:keys". */
    val opened = CopyOnWriteArrayList<String>()

    override suspend fun status(): Pair<Boolean, String?> = connected to (if (connected && companion) NODE else null)

    override suspend fun open(url: String): Boolean = connected.also { if (it) opened.add(url) }

    override suspend fun openCompanion(node: String): Boolean =
        (connected && companion && node == NODE).also { if (it) opened.add("companion:keys") }

    /** The companion sends keys, a JSON object by the app's key names. */
    fun sendKeys(json: String) {
        val event = object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = PhoneLink.KEYS
            override fun getData() = json.toByteArray()
            override fun getSourceNodeId() = NODE
        }
        Robolectric.buildService(KeysListenerService::class.java).get().onMessageReceived(event)
    }

    companion object {
        const val NODE = "phone-companion"
    }
}
