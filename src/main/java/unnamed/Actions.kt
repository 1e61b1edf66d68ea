/*
 * Turns button presses into navigation or settings changes. Each small class implements a function
 * type and picks its target from its kind byte or its constructor arguments. The route strings it
 * builds must match the patterns in Routes. Optional chat arguments go in the query part, so
 * chat/<name> alone opens a new conversation, and ?session or ?listen add to it. DemoToggle writes
 * the demo flag to the settings and the key repository together, and it adds or removes the demo
 * conversations in the store.
 */
package unnamed

import android.content.Context
import androidx.navigation.NavController
import com.prirodor.ai.AiApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// What the screens' buttons do: the routes they open, and the settings they change.

/** Routes of the screens, and how to name an assistant or a job in them. */
object Routes {
    const val HOME = "home"
    const val KEYS = "keys"
    const val MODELS = "models"
    const val PAIR = "pair"
    const val QR = "qr"
    const val FEATURES = "features/{provider}"
    const val KEY = "key/{provider}"
    /**
     * session and listen are optional query arguments; AppNavHost declares session nullable and
     * gives listen a default of false.
     */
    const val CHAT = "chat/{provider}?session={session}&listen={listen}"
    const val CALL = "call/{provider}"
    const val CREATE = "create/{provider}/{type}"
    const val JOB = "job/{id}"
}

/** A settings screen's buttons: 6 models, 7 done (back), 8 and 9 the QR code, 10 and 14 the keys, 13 the phone. */
class SettingsAction(private val nav: NavController, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        // Any kind not listed here, 10 and 14 included, opens the keys list.
        when (kind.toInt()) {
            6 -> nav.navigate(Routes.MODELS)
            7 -> nav.popBackStack()
            8, 9 -> nav.navigate(Routes.QR)
            13 -> nav.navigate(Routes.PAIR)
            else -> nav.navigate(Routes.KEYS)
        }
    }
}

/** The menu's setup by phone (kind 4). */
class NavigatorAction(private val nav: NavController, private val kind: Byte) : () -> Unit {
    override fun invoke() = nav.navigate(Routes.PAIR)
}

/**
 * An assistant menu's entries: 2 its features, 3 its key, 4 a new conversation, 5 a voice call,
 * 6 a spoken conversation, 7 an image, 8 a video, 9 a research report.
 */
class AssistantAction(private val nav: NavController, private val provider: Provider, private val kind: Byte) : () -> Unit {
    /**
     * Providers are named by enum name, which provider() turns back into a Provider; media types
     * are named the same way by MediaType name.
     */
    override fun invoke() = nav.navigate(
        when (kind.toInt()) {
            2 -> "features/${provider.name}"
            3 -> "key/${provider.name}"
            4 -> "chat/${provider.name}"
            5 -> "call/${provider.name}"
            6 -> "chat/${provider.name}?listen=true"
            7 -> "create/${provider.name}/${MediaType.IMAGE.name}"
            8 -> "create/${provider.name}/${MediaType.VIDEO.name}"
            else -> "create/${provider.name}/${MediaType.RESEARCH.name}"
        },
    )
}

/** A recent conversation, reopened. */
class SessionAction(private val nav: NavController, private val provider: Provider, private val session: ChatSession, private val kind: Byte) : () -> Unit {
    /**
     * The session id goes in the query; ChatScreen starts a new conversation when no stored
     * session has that id.
     */
    override fun invoke() = nav.navigate("chat/${provider.name}?session=${session.id}")
}

/** Settings' "Recursos do …": what the assistant offers. */
class FeaturesAction(private val nav: NavController, private val provider: Provider, private val kind: Byte) : () -> Unit {
    override fun invoke() = nav.navigate("features/${provider.name}")
}

/** The demo mode switch. */
class DemoToggle(private val kind: Byte) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        val app = AiApp.instance!!
        // Both the stored setting and isDemo are set, because AiApp copies the setting into isDemo
        // only at start.
        app.settings().set("demoMode", on)
        app.keys().isDemo = on
        // On, the demo conversations join "Recentes" (first of them first); off, they go.
        if (on) DemoAssets.demoChats.asReversed().forEach(app.container()::save) else DemoAssets.removeDemoChats(app.container())
    }
}

/** Opens the full guide on the phone. */
class GuideAction(private val scope: CoroutineScope, private val context: Context, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        // Runs in the caller's scope, so it is cancelled if that scope ends first.
        scope.launch { AiApp.instance!!.phone().open(PhoneLink.GUIDE_URL) }
    }
}
