/*
 * Shows one text field over the whole screen at a time, driven by a single snapshot-state request
 * that open sets and Host reads. Host must be placed in the UI to show anything. It recomposes
 * when a request arrives, focuses the field, and clears the request on back or on send, calling
 * onText only on send.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material3.Button
import androidx.wear.compose.material3.MaterialTheme
import androidx.wear.compose.material3.Text

/** Typing on the watch: a field over the screen, asked for by a label, its text handed on. */
object TextEntry {
    private class Request(val label: String?, val initial: String?, val onText: (String) -> Unit)

    /**
     * Only one request is held: opening another before the first ends replaces it, and the first
     * onText is never called.
     */
    private var request by mutableStateOf<Request?>(null)

    fun open(label: String?, initial: String?, onText: (String) -> Unit) {
        request = Request(label, initial, onText)
    }

    /** Shows the field while text is asked for. */
    @Composable
    fun Host() {
        val asked = request ?: return
        // Keyed on the request, so each new request starts from its own initial text.
        var text by remember(asked) { mutableStateOf(asked.initial.orEmpty()) }
        val focus = remember { FocusRequester() }
        BackHandler { request = null }
        Column(
            Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            asked.label?.let { Text(it) }
            BasicTextField(
                text, { text = it }, Modifier.fillMaxWidth().focusRequester(focus),
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            )
            // The request is cleared before onText runs, so onText may open another; the text is
            // passed as typed, spaces included.
            Button(onClick = { request = null; asked.onText(text) }, enabled = text.isNotBlank()) { Text("Enviar") }
        }
        // Runs once per request, after the field has entered composition, so focus lands on it.
        LaunchedEffect(asked) { focus.requestFocus() }
    }
}
