package host

import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.speech.tts.TextToSpeech
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.IdentityHashMap
import java.util.WeakHashMap
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowTextToSpeech
import android.os.Looper
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.prirodor.ai.AiApp
import com.prirodor.ai.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInAi
import unnamed.ApiClient
import kotlin.system.exitProcess

/**
 * Stand-in for the watch: the host that starts AI Wear. Robolectric plays Android; this starts
 * MainActivity as the launcher would, prints the text the screen shows, and takes the steps given
 * on its command line, printing the screen after each. The AI APIs are answered by [StandInAi], on
 * this machine, which the app reaches through its ApiClient.API_BASE setting; the microphone is
 * [Microphone], the phone [Phone]; what the watch does on its own is [WatchHost]. Steps:
 *   tap=<text>         taps the element showing that text, or described by it (scrolling the list to it)
 *   type=<text>        types into the focused field, in place of what it held
 *   wait=<text>        waits up to 30 s for that text to show
 *   swipe=left         swipes the screen left (the next page), or right
 *   back               goes back, as the watch's swipe to dismiss does
 *   phone=<state>      the phone: app (with the companion app, as at the start), no-app, or none
 *   phone-keys=<json>  the companion app sends keys, a JSON object by the app's key names
 * After each step it prints the screen, then what the watch did elsewhere since the step before.
 */
object Launcher {
    const val STEPS = "host.steps"

    @JvmStatic
    fun main(args: Array<String>) {
        // The steps go by a system property: Robolectric loads the test class again, apart.
        System.setProperty(STEPS, args.joinToString("\n"))
        val ai = StandInAi()
        System.setProperty(ApiClient.API_BASE, ai.start())
        val result = JUnitCore.runClasses(Watch::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        ai.close()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The watch's screen and what a person does on it, for the launcher and the tests; host, when
 * given, does what the watch does on its own, after each step and while waiting.
 */
class WatchScreen(val rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>, private val host: WatchHost? = null) {
    /** Gives the watch a network that reaches the internet, and tells those who wait for one (WorkManager's jobs). */
    fun networkUp() {
        val manager = rule.activity.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork ?: return
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        for (capability in listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
            shadowOf(capabilities).addCapability(capability)
        }
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        shadowOf(manager).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
        }
        rule.waitForIdle()
    }

    fun step(step: String) {
        val (verb, text) = step.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> tap(text)
            "type" -> rule.onNode(isFocused()).performTextReplacement(text)
            "wait" -> waitFor(text)
            "swipe" -> rule.onRoot().performTouchInput { if (text == "right") swipeRight() else swipeLeft() }
            "back" -> rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "phone" -> (AiApp.instance!!.phone as Phone).apply { connected = text != "none"; companion = text == "app" }
            "phone-keys" -> rule.runOnIdle { (AiApp.instance!!.phone as Phone).sendKeys(text) }
            else -> error("Unknown step: $step")
        }
        rule.waitForIdle()
        host?.let { it.serve(); rule.waitForIdle() }
    }

    fun tap(text: String) {
        val target = hasText(text, substring = true) or hasContentDescription(text)
        fun shown() = rule.onAllNodes(target, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull { it.boundsInRoot.overlaps(screen()) }
        // Not on the screen: scroll the shown list to it, up or down.
        if (shown() == null) {
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).fetchSemanticsNodes()
                .lastOrNull { it.boundsInRoot.overlaps(screen()) }?.let { list ->
                    runCatching { rule.onNode(SemanticsMatcher("list") { it.id == list.id }).performScrollToNode(target) }
                    rule.waitForIdle()
                }
        }
        val node = shown() ?: error("Not on the screen: $text")
        rule.onAllNodes(target, useUnmergedTree = true).filterToOne(SemanticsMatcher("id ${node.id}") { it.id == node.id })
            .performClick()
    }

    fun waitFor(text: String, timeout: Long = 30_000) = waitUntil(timeout) {
        rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits for the condition, letting time pass on the main thread and running what comes due meanwhile. */
    fun waitUntil(timeout: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        while (true) {
            host?.serve()
            shadowOf(Looper.getMainLooper()).idle()
            rule.mainClock.advanceTimeBy(50)
            rule.waitForIdle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Still waiting after $timeout ms; the screen shows ${texts()}")
            Thread.sleep(50)
        }
    }

    /** The texts on the screen, top to bottom. */
    fun texts(): List<String> {
        rule.waitForIdle()
        return rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .filter { it.boundsInRoot.overlaps(screen()) }
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
    }

    private fun screen(): Rect = rule.onRoot().fetchSemanticsNode().boundsInRoot
}

/**
 * What the watch does on its own, around a person's steps: it answers a permission asked for as a
 * person who taps "Permitir" does; tells each network callback that registers of the Wi-Fi network
 * at once, as Android does, with this machine's own address as the Wi-Fi address (its first IPv4
 * address off loopback); starts each text-to-speech engine (Robolectric's ends each reading); and
 * keeps what it did off the screen for [report].
 */
class WatchHost(private val rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>) {
    private var answered: ShadowActivity.PermissionsRequest? = null
    private val told = mutableSetOf<ConnectivityManager.NetworkCallback>()
    private val engines = WeakHashMap<TextToSpeech, Int>()
    private val posted = Collections.newSetFromMap(IdentityHashMap<Notification, Boolean>())
    private var opened = 0

    fun serve() {
        val activity = rule.activity
        shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }?.let { request ->
            answered = request
            shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        }
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork
        val fresh = shadowOf(manager).networkCallbacks.filter { told.add(it) }
        if (network != null && fresh.isNotEmpty()) {
            val links = LinkProperties().apply {
                interfaceName = "wlan0"
                NetworkInterface.getNetworkInterfaces().asSequence().filter { it.isUp && !it.isLoopback }.flatMap { it.inetAddresses.asSequence() }
                    .firstOrNull { it is Inet4Address }?.let { addLinkAddress(LinkAddress(it, 24)) }
            }
            for (callback in fresh) {
                callback.onAvailable(network)
                manager.getNetworkCapabilities(network)?.let { callback.onCapabilitiesChanged(network, it) }
                callback.onLinkPropertiesChanged(network, links)
            }
        }
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.takeIf { it !in engines }?.let { tts ->
            engines[tts] = 0
            shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        }
    }

    /** What the watch did elsewhere since the last report: notifications, pages opened on the phone, text read aloud. */
    fun report(): List<String> {
        val notices = shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).allNotifications.filter { posted.add(it) }
            .map { "(aviso) ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}" }
        val pages = (AiApp.instance!!.phone as Phone).opened.drop(opened).map { "(celular) $it" }
        opened += pages.size
        val read = engines.entries.flatMap { engine ->
            shadowOf(engine.key).spokenTextList.drop(engine.value).also { engine.setValue(engine.value + it.size) }.map { "(voz) $it" }
        }
        return notices + pages + read
    }
}

@RunWith(RobolectricTestRunner::class)
class Watch {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val host = WatchHost(rule)
        val screen = WatchScreen(rule, host)
        screen.networkUp()
        Microphone.speak()
        AiApp.instance!!.phone = Phone(rule.activity)
        host.serve()
        println("== start")
        screen.texts().forEach(::println)
        for (step in System.getProperty(Launcher.STEPS).orEmpty().split('\n').filter { it.isNotEmpty() }) {
            screen.step(step)
            println("== $step")
            screen.texts().forEach(::println)
            host.report().forEach(::println)
        }
    }
}
