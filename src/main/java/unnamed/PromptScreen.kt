/*
 * Holds the function objects the prompt screen wires into Compose: they submit typed, spoken or
 * example prompts, clear errors, ask for the microphone and restart the screen's composables.
 * Prompts end in SuggestionCatalog.scheduleJob with the mode, media type and navigation
 * controller. Voice goes through listenTranscribe on the main thread with the shared
 * SpeechRecognizer. Several classes carry a kind byte that only some of them read, as
 * PromptCallback does.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.wear.compose.material3.EdgeButton
import androidx.wear.compose.material3.Text
import com.prirodor.ai.AiApp
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The prompt screen's parts: what SuggestionCatalog.PromptContent remembers and hands on.

/** Submits a prompt: schedules the job it asks for. */
class PromptAction(
    private val mode: Provider, private val type: MediaType, private val app: AiApp, private val context: Context,
    private val nav: NavController, private val kind: Byte,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Blank text is dropped without a message; other text is trimmed, so "  cat " schedules a
        // job for "cat".
        if (text.isNotBlank()) SuggestionCatalog.scheduleJob(type, nav, mode, context, app, text.trim())
    }
}

/** The voice button: dictates the prompt (see listenTranscribe). */
class PromptClickHandler(
    private val scope: CoroutineScope, private val overlayText: MutableState<String?>, private val capture: SpeechRecognizer,
    private val app: AiApp, private val mode: Provider, private val type: MediaType, private val context: Context,
    private val nav: NavController, private val promptText: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // On the main thread, where the job's screen is navigated to once the prompt is heard.
        scope.launch(Dispatchers.Main) { listenTranscribe(overlayText, capture, app, mode, type, context, nav, promptText) }
    }
}

/** Clears a message: kind 1 the prompt screen's error. */
class ClearMessage(private val state: MutableState<Any?>, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        // The state is typed Any?, so one class clears whatever message state it is given.
        state.value = null
    }
}

/** Stops the dictation in progress (kind 6, the listening banner's tap). */
class StopDictation(private val capture: SpeechRecognizer, private val kind: Byte) : () -> Unit {
    override fun invoke() = capture.stop()
}

/** Small lambdas: kind 27 a job's navigation, leaving the prompt screen; kind 28 a permission's answer. */
class PromptCallback(private val kind: Byte) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // Kind 27 pops the back stack up to and including the CREATE route, so going back from the
        // job's screen skips the prompt; any other kind ignores its argument.
        if (kind.toInt() == 27) (arg as NavOptionsBuilder).popUpTo(Routes.CREATE) { inclusive = true }
    }
}

/** Asks for the microphone when the prompt screen shows. */
class AskForMicrophone(private val launcher: ManagedActivityResultLauncher<String, Boolean>, completion: Continuation<*>?, private val kind: Byte) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The answer arrives in the launcher's own callback, not here.
     */
    override suspend fun invoke(scope: CoroutineScope) = launcher.launch(Manifest.permission.RECORD_AUDIO)
}

/** The prompt screen's edge button: dictate the prompt. */
class DictateButton(private val onCapture: () -> Unit, private val kind: Byte) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = compose(composer) {
        EdgeButton(onClick = onCapture, content = rowSlot(MIC))
    }

    private companion object {
        /**
         * Built once for the class and shared by every DictateButton.
         */
        val MIC = ComposableBlock(0x4d6963, false, ActionIconContent(12))
    }
}

/** The prompt screen's list: its title, the error, typing the prompt, and example prompts. */
class PromptList(
    private val title: String, private val type: MediaType, private val promptText: MutableState<String?>,
    private val submit: (String?, String?) -> Unit, private val mode: Provider, private val app: AiApp,
    private val context: Context, private val nav: NavController,
) : (ListScope, FlowFactory) -> Unit {
    override fun invoke(list: ListScope, flow: FlowFactory) {
        FlowFactory.section(list, title, flow)
        // The promptText line shows only while it holds text, right under the title.
        promptText.value?.let { FlowFactory.text(list, flow, it, true) }
        // Typing calls submit with the title as its label and no starting text.
        FlowFactory.menuItem(list, flow, "Digitar", InputIcons.keyboard(), mode.label, false, false, null, { submit(title, null) }, 0)
        FlowFactory.section(list, "Exemplos", flow)
        // Each type needs an entry in PROMPT_SUGGESTIONS, because a missing one makes this cast
        // throw.
        for (example in SuggestionCatalog.PROMPT_SUGGESTIONS[type] as List<*>) {
            // Examples go straight to scheduleJob, without the blank check and trim that
            // PromptAction applies.
            FlowFactory.menuItem(list, flow, example as String, null, null, true, false, null, {
                SuggestionCatalog.scheduleJob(type, nav, mode, context, app, example)
            }, 0)
        }
    }
}

/** PromptContent's restart: runs it again with the same arguments. */
class PromptRestart(
    private val nav: NavController, private val mode: Provider, private val type: MediaType, private val changed: Int,
    private val kind: Byte,
) : (Composer, Int) -> Unit {
    /**
     * The or 1 sets the lowest changed bit, which makes the restarted call run its body instead of
     * skipping it.
     */
    override fun invoke(composer: Composer, force: Int) =
        SuggestionCatalog.PromptContent(nav, mode, type, composer, updateChangedFlags(changed or 1))
}

/** ItemDetail's restart. */
class ItemDetailRestart(private val nav: NavController, private val itemId: String, private val changed: Int, private val kind: Byte) :
    (Composer, Int) -> Unit {
    /**
     * The same restart as PromptRestart, for the item screen with its id.
     */
    override fun invoke(composer: Composer, force: Int) =
        SuggestionCatalog.ItemDetail(nav, itemId, composer, updateChangedFlags(changed or 1))
}

object Banners {
    /** A banner over the screen: what is happening, and that a tap stops it. */
    @JvmStatic
    @Composable
    fun show(text: String) {
        // The black fill at 85% opacity covers the whole screen so the text stays readable over
        // whatever is below.
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)), contentAlignment = Alignment.Center) {
            Text(text, Modifier.padding(24.dp), textAlign = TextAlign.Center)
        }
    }
}
