/*
 * Reaches the paired phone through the Wearable Data Layer and remote activity APIs, awaiting each
 * task or future inside a coroutine. status reports whether a phone is connected and which node,
 * if any, is the reachable companion. open and openCompanion turn any failure into false rather
 * than throwing. The jobs below call these through the app instance for the key buttons, and
 * keySite gives each assistant's key page.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.wear.remote.interactions.RemoteActivityHelper
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.Wearable
import androidx.concurrent.futures.await
import kotlinx.coroutines.tasks.await

/**
 * The paired phone, through Wear OS's Data Layer: whether one is connected, whether it has the
 * companion app (which sends keys back, see KeysListenerService), and pages opened on it.
 */
open class PhoneLink(private val context: Context) {
    /** Whether a phone is connected, and the companion app's node on it when it has the app. */
    open suspend fun status(): Pair<Boolean, String?> {
        val connected = Wearable.getNodeClient(context).connectedNodes.await().isNotEmpty()
        // Only nodes that are reachable now and advertise the COMPANION capability count; when
        // several do, the first is used.
        val companion = Wearable.getCapabilityClient(context)
            .getCapability(COMPANION, CapabilityClient.FILTER_REACHABLE).await().nodes.firstOrNull()
        // E.g. (true, null) means a phone is connected but lacks the companion app, and (false,
        // null) means none is connected.
        return connected to companion?.id
    }

    /** Opens the page in the phone's browser; false when that failed. */
    open suspend fun open(url: String): Boolean = runCatching {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        RemoteActivityHelper(context).startRemoteActivity(intent).await()
    }.isSuccess

    /** Opens the companion app's key page on the phone; false when that failed. */
    open suspend fun openCompanion(node: String): Boolean = runCatching {
        // The message has an empty payload, so the path alone tells the phone what to do; success
        // only means the message was sent.
        Wearable.getMessageClient(context).sendMessage(node, OPEN_KEYS, ByteArray(0)).await()
    }.isSuccess

    companion object {
        const val COMPANION = "ai_wear_companion"
        const val OPEN_KEYS = "/keys/open"
        const val KEYS = "/keys"
        const val GUIDE_URL = "https://ai-wear.example/guia"

        /** Where each assistant's API keys are made. */
        @JvmStatic
        fun keySite(provider: Provider): String = when (provider) {
            // A when expression over the enum must cover every Provider, so a new assistant needs
            // its page here.
            Provider.GEMINI -> "https://aistudio.google.com/app/apikey"
            Provider.OPENAI -> "https://platform.openai.com/api-keys"
            Provider.PERPLEXITY -> "https://www.perplexity.ai/settings/api"
        }
    }
}

/** "Abrir no celular": opens the companion app's key page on the phone (WorkerTask kind 3). */
class OpenCompanionJob(
    private val context: Context, private val pending: androidx.compose.runtime.MutableState<String?>,
    private val opened: androidx.compose.runtime.MutableState<Boolean>, completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val node = pending.value ?: return
        // opened is set only on success, so a failure leaves it as it was; a missing app instance
        // throws here.
        if (com.prirodor.ai.AiApp.instance!!.phone().openCompanion(node)) opened.value = true
    }
}

/** "Abrir site da chave no celular": opens where the assistant's keys are made (WorkerTask kind 4). */
class OpenKeySiteJob(
    private val context: Context, private val provider: Provider,
    private val status: androidx.compose.runtime.MutableState<String?>, completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val opened = com.prirodor.ai.AiApp.instance!!.phone().open(PhoneLink.keySite(provider))
        // status gets a message either way, so the screen can tell the user whether to look at the
        // phone.
        status.value = if (opened) "Aberto no celular: crie a chave e copie." else "Não foi possível abrir no celular."
    }
}
