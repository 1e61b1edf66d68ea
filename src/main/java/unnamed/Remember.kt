package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** A function that asks for text (with a label and a text to start from) and hands it to onText. */
@Composable
fun rememberWrapped(onText: (String) -> Unit): (String?, String?) -> Unit =
    remember(onText) { { label, initial -> TextEntry.open(label, initial, onText) } }

/** A function that runs first, then second. */
@Composable
fun rememberChained(first: () -> Unit, second: () -> Unit): () -> Unit =
    remember(first, second) { { first(); second() } }
