/*
 * Connects network events to the local key server and serves its form. Once a network's link
 * properties arrive, the server starts; its accept loop then answers each client concurrently, and
 * each assistant's field is rendered from the key store's current state. LoadState values carry
 * what the key screen shows between those stages.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import java.net.ServerSocket
import java.net.SocketException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// LocalKeyServer's parts: what it publishes, how it starts, and the page it serves.

/** What the watch's key web form shows: nothing yet, its address (ReadyState), or the keys it got. */
interface LoadState

/** No network to serve on yet. */
object EmptyState : LoadState

/** Keys arrived: how many were saved. */
data class StopEvent(@JvmField val count: Int) : LoadState

/** Starts the server once the Wi-Fi network has its addresses. */
class NetworkCallback(private val server: LocalKeyServer) : ConnectivityManager.NetworkCallback() {
    /**
     * This fires again on each change to the link's properties, so startServer may be called more
     * than once for one network.
     */
    override fun onLinkPropertiesChanged(network: Network, properties: LinkProperties) = server.startServer(properties)
}

/** Takes each connection to the server and answers it, until the server socket closes. */
class AcceptConnectionsTask(private val socket: ServerSocket, private val server: LocalKeyServer, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (!socket.isClosed) {
            val client = try {
                // accept blocks until a client connects; closing the socket elsewhere makes it
                // throw SocketException, which ends the loop quietly.
                socket.accept()
            } catch (closed: SocketException) {
                return
            }
            // Each client gets its own coroutine, is closed by use once handled, and has its
            // failures caught, so one bad request cannot fail the scope or stop the loop.
            scope.launch { client.use { runCatching { server.handleClient(it) } } }
        }
    }
}

/** One field of the form: an assistant's key, named as the key store names it. */
class KeyFieldRenderer(private val server: LocalKeyServer, private val kind: Byte) : (Provider) -> CharSequence {
    override fun invoke(provider: Provider): CharSequence {
        val current = if (server.keyStore.hasKey(provider)) "<span class=ok>Chave atual: ${server.keyStore.currentKey(provider)}</span>"
        else "<span class=no>Sem chave</span>"
        // The input's name is the provider's key, so posted fields use the same names as the key
        // store and the phone's JSON; keyFormat only fills the placeholder.
        return "<label>${provider.label} ($current)<input name=${provider.key} autocomplete=off placeholder=\"${provider.keyFormat}\">" +
            "<a href=\"${PhoneLink.keySite(provider)}\">Criar chave</a></label>\n"
    }
}

/** "Digitar no relógio": asks for the assistant's key (kind 1). */
class KeyInputAction(private val onType: (Provider, String?) -> Unit, private val provider: Provider, private val kind: Byte) : () -> Unit {
    override fun invoke() = onType(provider, null)
}

/** An assistant by its name, for a list of them. */
class LabelTransform(private val kind: Byte) : (Provider) -> CharSequence {
    override fun invoke(provider: Provider): CharSequence = provider.label
}
