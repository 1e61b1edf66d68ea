/*
 * Adapts Compose and Wear Material 3 calls into plain functions and classes that take primitive
 * and boxed arguments. Composable content travels as Function3 or Function2 objects that take the
 * Composer and a changed mask explicitly, and ComposableBlock and compose invoke it in that form.
 * Colours and text units arrive packed in Longs and are unpacked here into Color and TextUnit.
 * Vector icons are built by IconPath, which collects PathNodes, and VectorIconBuilder, which turns
 * them into an ImageVector with fixed stroke settings. The file-wide suppression lets it call
 * Compose members that aren't public to other modules.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material3.CircularProgressIndicator
import androidx.wear.compose.material3.Icon
import androidx.wear.compose.material3.LocalContentColor

// The forms of Compose that the decompiled screens call and Java can't reach (value classes,
// inline members, default arguments), each handed on to the real API.

/** A composable lambda with a receiver (a scope), as the runtime makes it for the compiler. */
class ComposableBlock(key: Int, tracked: Boolean, block: Any) : Function3<Any?, Composer, Int, Any?> {
    /**
     * key and tracked go straight to the runtime's composableLambdaInstance, which wraps block.
     */
    private val lambda = composableLambdaInstance(key, tracked, block)

    /**
     * The receiver becomes the lambda's first argument, so a scoped block such as BoxScope content
     * sees its scope.
     */
    override fun invoke(receiver: Any?, composer: Composer, changed: Int): Any? = lambda.invoke(receiver, composer, changed)
}

/** Runs a composable for a content object that the runtime hands its composer. */
@Suppress("UNCHECKED_CAST")
fun compose(composer: Composer, content: @Composable () -> Unit) {
    (content as Function2<Composer, Int, Any?>).invoke(composer, 0)
}

/** What a layout node's inlined emission does: Updater.set and the reconcile after the key hash. */
object ComposeOps {
    /**
     * setter is a node property setter erased to Any. Updater.set applies it to the current node
     * when the node is created or when value differs from the remembered one.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun setNodeValue(setter: Any, composer: Composer, value: Any?) =
        Updater<Any>(composer).set(value, setter as Any.(Any?) -> Unit)

    /**
     * The reconcile block runs on the node at every recomposition; here it is ComposeUiNode's
     * deactivated-node assertion.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun applyKeyHash(composer: Composer) =
        Updater<Any>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion as Any.() -> Unit)
}

object SizeModifiers {
    /**
     * Modifiers are immutable, so one instance serves every caller.
     */
    @JvmField
    val fillMaxSize: Modifier = Modifier.fillMaxSize()

    /**
     * size is in dp; for example, 24f gives a 24.dp square.
     */
    @JvmStatic
    fun size(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)
}

object WidgetKit {
    /**
     * all is in dp and applies to every side.
     */
    @JvmStatic
    fun padding(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    /**
     * By default tint is the local content colour at the call site.
     */
    @JvmStatic
    @JvmName("icon")
    @Composable
    fun icon(icon: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
        Icon(icon, contentDescription, modifier, tint)
}

object ProgressIndicators {
    /** The indicator of a loading box; colors and stroke are the theme's. */
    @JvmStatic
    @Composable
    fun circular(modifier: Modifier, colors: Any?, strokeWidth: Float, gapSize: Float) = CircularProgressIndicator(modifier)
}

/** A colour for a vector path, as a packed Color value (0 is none). */
class ColorBrush(@JvmField val color: Long)

/** Builds a 24-unit vector icon: ImageVector.Builder with the arguments the icon code passes. */
class VectorIconBuilder(
    name: String, width: Float, height: Float, viewportWidth: Float, viewportHeight: Float,
    tint: Long, blendMode: Int, autoMirror: Boolean, defaults: Int,
) {
    /**
     * Only size, viewport and autoMirror reach the builder; tint and blendMode stay at the
     * builder's defaults.
     */
    private val builder = ImageVector.Builder(name, width.dp, height.dp, viewportWidth, viewportHeight, autoMirror = autoMirror)

    /**
     * ImageVector.Builder is single-use, so build is called once, after every path has been added.
     */
    fun build(): ImageVector = builder.build()

    companion object {
        /** Adds an outline path: round caps and joins, 2 units wide, as the icons are drawn. */
        @JvmStatic
        fun addPath(builder: VectorIconBuilder, nodes: List<PathNode>, fill: ColorBrush, stroke: ColorBrush) {
            // A value of 0 means no paint, so a fill of 0 with a stroke colour draws an outline
            // only. Any other value is a packed Color value.
            fun brush(color: ColorBrush) = if (color.color == 0L) null else SolidColor(Color(color.color.toULong()))
            builder.builder.addPath(
                nodes, fill = brush(fill), stroke = brush(stroke), strokeLineWidth = 2f,
                strokeLineCap = androidx.compose.ui.graphics.StrokeCap.Round,
                strokeLineJoin = androidx.compose.ui.graphics.StrokeJoin.Round,
            )
        }
    }
}

/** PathBuilder in the icon code's form: arcs given by radii, end point and direction. */
class IconPath(kind: Byte) {
    private val path = PathBuilder()

    @JvmField
    val nodes: ArrayList<PathNode> = ArrayList()

    private fun add(block: PathBuilder.() -> Unit) {
        // PathBuilder keeps every node it has made, so only the nodes this call added are copied.
        // Example: with 3 nodes before, a lineTo copies the sublist from 3 to 4.
        val before = path.nodes.size
        path.block()
        nodes.addAll(path.nodes.subList(before, path.nodes.size))
    }

    fun moveTo(x: Float, y: Float) = add { moveTo(x, y) }
    fun lineTo(x: Float, y: Float) = add { lineTo(x, y) }
    fun lineToRelative(dx: Float, dy: Float) = add { lineToRelative(dx, dy) }
    fun horizontalLineTo(x: Float) = add { horizontalLineTo(x) }
    fun verticalLineTo(y: Float) = add { verticalLineTo(y) }
    fun close() = add { close() }

    /**
     * Rotation is 0 and the large-arc flag is false, so the shorter arc is chosen; positive is the
     * sweep flag.
     */
    fun arcTo(rx: Float, ry: Float, x: Float, y: Float, positive: Boolean) =
        add { arcTo(rx, ry, 0f, false, positive, x, y) }

    /**
     * Same as arcTo, with the end point relative to the current point.
     */
    fun arcToRelative(rx: Float, ry: Float, dx: Float, dy: Float, positive: Boolean) =
        add { arcToRelative(rx, ry, 0f, false, positive, dx, dy) }
}

/** An italic or upright font style, as FontStyle's value (1 italic). */
class FontSlant(@JvmField val value: Int)

/**
 * SpanStyle's arguments as the text code passes them: colors and text units packed in longs, and
 * in defaults one bit per argument whose value is to stay unspecified (bit 0 the color, bit 13 the
 * shadow).
 */
class InlineSpanStyle(
    color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontSlant?, fontSynthesis: Any?,
    fontFamily: FontFamily?, fontFeatureSettings: String?, letterSpacing: Long, baselineShift: Any?,
    textGeometricTransform: Any?, localeList: Any?, background: Long, textDecoration: Any?, shadow: Any?, private val defaults: Int,
) {
    /**
     * A set bit leaves that argument unspecified. Example: defaults = 1 drops the colour and keeps
     * every other argument.
     */
    private fun given(bit: Int) = defaults and (1 shl bit) == 0

    /**
     * The high 32 bits name the unit, 1 for sp and 2 for em, and the low 32 bits hold the float's
     * bits. Example: (1L shl 32) combined with the bits of 16f gives 16.sp; any other unit is
     * Unspecified.
     */
    private fun unit(packed: Long) = when (packed ushr 32) {
        1L -> Float.fromBits(packed.toInt()).sp
        2L -> Float.fromBits(packed.toInt()).em
        else -> TextUnit.Unspecified
    }

    /**
     * Only colour, size, weight, style, family, feature settings, letter spacing and background
     * are carried over, so bits 4, 8, 9, 10, 12 and 13 change nothing. fontStyle becomes
     * FontStyle(value), with 1 meaning italic.
     */
    @JvmField
    val style = SpanStyle(
        color = if (given(0)) Color(color.toULong()) else Color.Unspecified,
        fontSize = if (given(1)) unit(fontSize) else TextUnit.Unspecified,
        fontWeight = fontWeight.takeIf { given(2) },
        fontStyle = fontStyle?.takeIf { given(3) }?.let { FontStyle(it.value) },
        fontFamily = fontFamily.takeIf { given(5) },
        fontFeatureSettings = fontFeatureSettings.takeIf { given(6) },
        letterSpacing = if (given(7)) unit(letterSpacing) else TextUnit.Unspecified,
        background = if (given(11)) Color(background.toULong()) else Color.Unspecified,
    )
}
