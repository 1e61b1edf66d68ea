package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** Modifier.clickable with its defaults, as the screens call it. */
fun clickable(modifier: Modifier, onClick: () -> Unit, defaults: Int): Modifier = modifier.clickable(onClick = onClick)
