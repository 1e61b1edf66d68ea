/*
 * Supplies the building blocks of the list screens: a theme of packed colours and Material 3
 * locals, the items a screen adds to its lazy list, and render, which places that list in a
 * ScreenScaffold. A screen's content receives a ListScope around the LazyListScope plus a new
 * FlowFactory, and each item helper appends one item whose composable reads the theme locals when
 * composed. slot and rowSlot cast content that arrives as Function3 objects to the composable
 * types the slots expect. The file also holds the assistants' round marks and the placeholder
 * blocks, and formats conversation times.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.wear.compose.material3.Button
import androidx.wear.compose.material3.ButtonDefaults
import androidx.wear.compose.material3.Icon
import androidx.wear.compose.material3.ListHeader
import androidx.wear.compose.material3.MaterialTheme
import androidx.wear.compose.material3.ScreenScaffold
import androidx.wear.compose.material3.SwitchButton
import androidx.wear.compose.material3.Text
import androidx.wear.compose.material3.Typography
import androidx.wear.compose.material3.Shapes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's palette, as its own components read it. */
class ThemeColors(@JvmField val primary: Long, @JvmField val tint: Long, @JvmField val error: Long) {
    companion object {
        /**
         * Each colour is its ARGB value shifted into the high 32 bits, which is the layout of a
         * packed sRGB Compose Color; color below unpacks it.
         */
        @JvmField
        val DEFAULT = ThemeColors(0xFF8AD4B9L shl 32, 0xFFECEBE8L shl 32, 0xFFF2A7A0L shl 32)
    }
}

/** The theme's locals, which ThemeContent provides. */
object ThemeLocals {
    /**
     * A static local: a change in the provided value recomposes everything beneath the provider
     * instead of tracking readers. The default applies when nothing above provides one.
     */
    @JvmField
    val COLORS = staticCompositionLocalOf { ThemeColors.DEFAULT }

    @JvmField
    val typography = staticCompositionLocalOf { Typography() }

    @JvmField
    val shapes = staticCompositionLocalOf { Shapes() }
}

/**
 * packed is a Color's raw value, in the form ThemeColors stores.
 */
private fun color(packed: Long) = Color(packed.toULong())

/** A screen's list, as the screens' content fills it. */
class ListScope(@JvmField val items: LazyListScope) {
    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun item(list: ListScope, content: Function3<*, Composer, Int, Any?>) =
            list.items.item(content = content as @Composable LazyItemScope.() -> Unit)
    }
}

/**
 * The list screens: their scaffold, and the items they are built of (headers, texts, buttons,
 * switches). The screens' content gets a FlowFactory beside the list to hand to the items.
 */
class FlowFactory {
    companion object {
        @JvmStatic
        fun section(list: ListScope, title: String, flow: FlowFactory) = list.items.item {
            ListHeader { Text(title, style = ThemeLocals.typography.current.titleMedium) }
        }

        /** A line of text; emphasized is an error's colour. */
        @JvmStatic
        fun text(list: ListScope, flow: FlowFactory, text: String, emphasized: Boolean) = list.items.item {
            // The error colour comes from the app's palette, and the normal colour from the
            // Material scheme.
            Text(
                text, Modifier.fillMaxWidth(), textAlign = TextAlign.Center,
                color = if (emphasized) color(ThemeLocals.COLORS.current.error) else MaterialTheme.colorScheme.onSurface,
            )
        }

        @JvmStatic
        fun versionFooter(list: ListScope, flow: FlowFactory, text: String, emphasized: Boolean) = list.items.item {
            // Drawn centred in the small body style.
            Text(text, Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
        }

        /**
         * A button: its icon (or iconContent drawn in its place), title and subtitle. secondary
         * draws it in the quieter style, warning in the error's colours (a tap still to confirm).
         */
        @JvmStatic
        fun menuItem(
            list: ListScope, flow: FlowFactory, title: String, icon: ImageVector?, subtitle: String?,
            secondary: Boolean, warning: Boolean, iconContent: Function3<*, Composer, Int, Any?>?, onClick: () -> Unit, defaults: Int,
        ) = list.items.item {
            // warning takes precedence over secondary when both are set.
            val colors = when {
                warning -> ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.errorContainer)
                secondary -> ButtonDefaults.filledTonalButtonColors()
                else -> ButtonDefaults.buttonColors()
            }
            // iconContent, when given, fills the icon slot in place of icon. With neither there is
            // no icon, and a null subtitle leaves no secondary label.
            Button(
                onClick = onClick, modifier = Modifier.fillMaxWidth(), colors = colors,
                icon = slot(iconContent) ?: icon?.let { { Icon(it, null) } },
                secondaryLabel = subtitle?.let { { Text(it) } },
                label = { Text(title) },
            )
        }

        @JvmStatic
        fun switchEntry(list: ListScope, flow: FlowFactory, title: String, checked: Boolean, subtitle: String?, onChange: (Boolean) -> Unit) =
            list.items.item {
                // The switch holds no state, so onChange's new value has to come back as checked
                // for the switch to move.
                SwitchButton(
                    checked, onChange, Modifier.fillMaxWidth(),
                    secondaryLabel = subtitle?.let { { Text(it) } },
                    label = { Text(title) },
                )
            }

        /**
         * A list screen: the items that content adds, and at the bottom an edge button when one is
         * given. A tap on an item the screen's edge cuts down to less than a third is ignored.
         */
        @JvmStatic
        @Composable
        fun render(modifier: Modifier? = null, bottom: (@Composable BoxScope.() -> Unit)? = null, content: Function2<ListScope, FlowFactory, *>) {
            // One list state is shared by the scaffold and the tap filter.
            val state = rememberLazyListState()
            val list: @Composable BoxScope.(PaddingValues) -> Unit = { padding ->
                LazyColumn(
                    (modifier ?: Modifier).fillMaxSize().pointerInput(state) { awaitPointerEventScope { with(HiddenItemTapFilter(state, 16.dp.toPx())) { invoke() } } },
                    state, padding,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) { content.invoke(ListScope(this), FlowFactory()) }
            }
            // Two calls, so that edgeButton is passed only when one is given and the scaffold's
            // default applies otherwise.
            if (bottom == null) ScreenScaffold(scrollState = state, content = list)
            else ScreenScaffold(scrollState = state, edgeButton = bottom, content = list)
        }

        /**
         * Built on first use and shared afterwards.
         */
        private val image by lazy { placeholder("image", "M3 5h18v14H3z") }

        @JvmStatic
        fun imageIcon(): ImageVector = image

        /** When a conversation was last changed: the time today, else the day. */
        @JvmStatic
        fun formatTime(time: Long): String {
            // Both days are formatted with the same fixed pattern in the device's time zone, so
            // equal strings mean the same calendar day. Example: a time from today at 09:05 gives
            // "09:05".
            val today = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
            val day = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date(time))
            // An earlier day gives a zero-padded day and month, with the day first.
            return SimpleDateFormat(if (day == today) "HH:mm" else "dd/MM", Locale("pt", "BR")).format(Date(time))
        }
    }
}

/** A content block, for a slot with a BoxScope. */
@Suppress("UNCHECKED_CAST")
fun slot(content: Function3<*, Composer, Int, Any?>?) = content as (@Composable BoxScope.() -> Unit)?

/** A content block, for a slot with a RowScope. */
@Suppress("UNCHECKED_CAST")
fun rowSlot(content: Function3<*, Composer, Int, Any?>) = content as @Composable RowScope.() -> Unit

/** Invokes a theme's content with the receiver it was given. */
class ContentInvoker(private val content: ComposableBlock, private val receiver: Any?, private val kind: Byte) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The receiver fixed at construction is handed to the block, with a changed mask of 0.
        content.invoke(receiver, composer, 0)
    }
}

/** An assistant's mark: kind 0 the big one heading its menu, else a small one for a list item. */
class AssistantHeader(private val provider: Provider, private val kind: Byte) : Function3<Any?, Composer, Int, Unit> {
    /**
     * kind 0 gives a 40 dp mark inside a full-width centring box; any other kind gives a 24 dp
     * mark sized to itself.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = compose(composer) {
        // The big mark is centred in the list; the small one sits in its button's icon slot.
        Box(if (kind.toInt() == 0) Modifier.fillMaxWidth() else Modifier, contentAlignment = Alignment.Center) {
            val size = if (kind.toInt() == 0) 40.dp else 24.dp
            // getValue throws for a provider with no entry in PROVIDER_COLORS.
            Box(Modifier.size(size).background(PROVIDER_COLORS.getValue(provider), CircleShape), contentAlignment = Alignment.Center) {
                // Only the label's first character is shown; an empty label shows nothing.
                Text(provider.label.take(1), color = Color.Black)
            }
        }
    }

    companion object {
        private val PROVIDER_COLORS = mapOf(
            Provider.GEMINI to Color(0xFF8AB4F8), Provider.OPENAI to Color(0xFF8AD4B9), Provider.PERPLEXITY to Color(0xFFF6C177),
        )
    }
}

/** The boxes the screens show: loading, while something is on its way, and the pairing screen's marks. */
object Placeholders {
    /**
     * The three blocks differ only in their runtime key and in ActionIconContent's argument, and
     * none of them is tracked.
     */
    @JvmField
    val loading = ComposableBlock(0x4c6f6164, false, ActionIconContent(0))

    /** The pairing screen's marks: keys arrived (the app's mark), and the phone still being looked for. */
    @JvmField
    val receivedItem = ComposableBlock(0x52656376, false, ActionIconContent(1))

    @JvmField
    val unavailableItem = ComposableBlock(0x556e6176, false, ActionIconContent(2))
}
