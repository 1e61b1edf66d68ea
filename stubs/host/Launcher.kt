package host

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.prirodor.ai.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInAi
import unnamed.ApiClient
import kotlin.system.exitProcess

/**
 * Stand-in for the watch: the host that starts AI Wear. Robolectric plays Android; this starts
 * MainActivity as the launcher would, prints the text the screen shows, and takes the steps given
 * on its command line, printing the screen after each. The AI APIs are answered by [StandInAi], on
 * this machine, which the app reaches through its ApiClient.API_BASE setting. Steps:
 *   tap=<text>   taps the element showing that text
 *   type=<text>  types into the focused field
 *   wait=<text>  waits up to 30 s for that text to show
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        steps = args.toList()
        val ai = StandInAi()
        System.setProperty(ApiClient.API_BASE, ai.start())
        val result = JUnitCore.runClasses(Watch::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        ai.close()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    var steps: List<String> = emptyList()
}

@RunWith(RobolectricTestRunner::class)
class Watch {
    @get:Rule
    val screen = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        show("start")
        for (step in Launcher.steps) {
            val (verb, text) = step.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "tap" -> screen.onNode(hasText(text, substring = true), useUnmergedTree = true).performClick()
                "type" -> screen.onNode(isFocused()).performTextInput(text)
                "wait" -> screen.waitUntil(30_000) {
                    screen.onAllNodes(hasText(text, substring = true), useUnmergedTree = true)
                        .fetchSemanticsNodes().isNotEmpty()
                }
                else -> error("Unknown step: $step")
            }
            show(step)
        }
    }

    private fun show(step: String) {
        screen.waitForIdle()
        println("== $step")
        screen.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println(it.text) }
    }
}
