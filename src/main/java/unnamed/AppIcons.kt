/*
 * Supplies the vector icons for the UI. Some objects hold nullable ImageVector fields that start
 * null. The others build a 24dp icon from a single path, filled black, on first request and keep
 * it in a lazy property, so each accessor returns the same instance every time.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

// The app's icons. Those the decompiled code draws keep their paths there and are cached here;
// the ones whose art is missing are plain placeholders, one solid shape each, told apart by shape.

internal fun placeholder(name: String, path: String): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
        .addPath(addPathNodes(path), fill = SolidColor(Color.Black))
        .build()

object AppIcons {
    // Built on the first call to appIcon and reused after that; lazy is synchronized by default,
    // so concurrent first calls still build only one vector.
    private val app by lazy { placeholder("app", "M12 2a10 10 0 1 0 0 20a10 10 0 1 0 0-20z") }

    @JvmStatic
    fun appIcon() = app
}

object ActionIcons {
    /**
     * These fields start null, so anything drawing them must handle null until a vector is
     * assigned.
     */
    @JvmField
    var square: ImageVector? = null

    @JvmField
    var send: ImageVector? = null
}

object VolumeIcons {
    @JvmField
    var volume: ImageVector? = null
}

object EditIcons {
    @JvmField
    var pencil: ImageVector? = null
    /**
     * Same lazy pattern as the app icon: one path filled black, built once and then shared.
     */
    private val discard by lazy { placeholder("discard", "M5 11h14v2H5z") }

    @JvmStatic
    fun discard() = discard
}

object PlusIconCache {
    @JvmField
    var plus: ImageVector? = null
}

object SharedIcons {
    @JvmField
    var clock: ImageVector? = null
}

object LinkIconCache {
    @JvmField
    var icon: ImageVector? = null
}

object ZapIcon {
    @JvmField
    var cached: ImageVector? = null
}

object VoiceIcons {
    @JvmField
    var waves: ImageVector? = null
    private val call by lazy { placeholder("call", "M4 4h6l2 5l-3 2a11 11 0 0 0 4 4l2-3l5 2v6h-3A16 16 0 0 1 4 7z") }

    @JvmStatic
    fun voiceCallIcon() = call
}

object CallIcons {
    private val end by lazy { placeholder("call_end", "M2 14l4-4h12l4 4l-3 3l-4-3v-2H9v2l-4 3z") }

    @JvmStatic
    fun callEnd() = end
}

object SpeechUi {
    private val mic by lazy { placeholder("mic", "M9 3h6v11H9zM5 11h2a5 5 0 0 0 10 0h2a7 7 0 0 1-6 7v3h-2v-3a7 7 0 0 1-6-7z") }

    @JvmStatic
    fun micIcon() = mic
}

object InputIcons {
    private val keyboard by lazy { placeholder("keyboard", "M2 6h20v12H2z") }
    private val guide by lazy { placeholder("guide", "M5 3h14v18H5z") }

    @JvmStatic
    fun keyboard() = keyboard

    @JvmStatic
    fun guide() = guide
}

object PhoneIcons {
    private val phone by lazy { placeholder("phone", "M7 2h10v20H7z") }
    private val openOnPhone by lazy { placeholder("open_on_phone", "M12 3l9 9l-9 9l-9-9z") }

    @JvmStatic
    fun phone() = phone

    @JvmStatic
    fun openOnPhone() = openOnPhone
}

object DeleteIcons {
    private val delete by lazy { placeholder("delete", "M6 6h12l-1 15H7z") }

    @JvmStatic
    fun delete() = delete
}

object MenuIcons {
    private val research by lazy { placeholder("research", "M10 2a8 8 0 1 0 0 16a8 8 0 1 0 0-16z") }
    private val features by lazy { placeholder("features", "M12 2l3 7h7l-6 4l2 8l-6-5l-6 5l2-8l-6-4h7z") }

    @JvmStatic
    fun researchIcon() = research

    @JvmStatic
    fun featuresIcon() = features
}

object VideoIcons {
    /**
     * Two subpaths, a rectangle and a quadrilateral to its right, drawn in one fill.
     */
    private val video by lazy { placeholder("video", "M3 6h12v12H3zM15 10l6-4v12l-6-4z") }

    @JvmStatic
    fun videoIcon() = video
}

object KeyIcons {
    private val key by lazy { placeholder("key", "M7 8a5 5 0 1 1 4 7l-2 2H7v2H5v2H2v-3l6-6a5 5 0 0 1-1-4z") }

    @JvmStatic
    fun buildKeyIcon() = key
}

object QrIcons {
    /**
     * Four 8-unit squares, one in each corner area of the 24-unit viewport, each a separate
     * subpath in one fill.
     */
    private val qr by lazy { placeholder("qr", "M3 3h8v8H3zM13 13h8v8h-8zM13 3h8v8h-8zM3 13h8v8H3z") }

    @JvmStatic
    fun qrCode() = qr
}
