package host

import android.net.ConnectivityManager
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
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeUp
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
 * [Microphone], the phone [Phone]. Steps:
 *   tap=<text>   taps the element showing that text, or described by it (scrolling the list to it)
 *   type=<text>  types into the focused field
 *   wait=<text>  waits up to 30 s for that text to show
 *   swipe=left   swipes the screen left (the next page), or right
 *   back         goes back, as the watch's swipe to dismiss does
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

/** The watch's screen and what a person does on it, for the launcher and the tests. */
class WatchScreen(val rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>) {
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
            "type" -> rule.onNode(isFocused()).performTextInput(text)
            "wait" -> waitFor(text)
            "swipe" -> rule.onRoot().performTouchInput { if (text == "right") swipeRight() else swipeLeft() }
            "back" -> rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            else -> error("Unknown step: $step")
        }
        rule.waitForIdle()
    }

    fun tap(text: String) {
        val target = hasText(text, substring = true) or hasContentDescription(text)
        fun shown() = rule.onAllNodes(target, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull { it.boundsInRoot.overlaps(screen()) }
        // Not on the screen: scroll the list down to it, a swipe at a time.
        repeat(12) {
            if (shown() != null) return@repeat
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).fetchSemanticsNodes()
                .lastOrNull { it.boundsInRoot.overlaps(screen()) }?.let { list ->
                    rule.onNode(SemanticsMatcher("list") { it.id == list.id }).performTouchInput { swipeUp(durationMillis = 400) }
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

@RunWith(RobolectricTestRunner::class)
class Watch {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val screen = WatchScreen(rule)
        screen.networkUp()
        Microphone.speak()
        AiApp.instance!!.phone = Phone(rule.activity)
        println("== start")
        screen.texts().forEach(::println)
        for (step in System.getProperty(Launcher.STEPS).orEmpty().split('\n').filter { it.isNotEmpty() }) {
            screen.step(step)
            println("== $step")
            screen.texts().forEach(::println)
        }
    }
}
