/*
 * Builds the pieces a finished job's card shows: the saved picture or looping video, report
 * paragraphs drawn from markdown, source links opened on the phone and trimmed table cells. Each
 * class is a small function object whose kind byte picks a variant where it is read, as in
 * ResultMedia.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.viewinterop.AndroidView
import androidx.wear.compose.material3.Text
import com.prirodor.ai.AiApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// A job's result card, as ResultCardContent builds it.

/** A finished job's picture (kind 0) or video (kind 1), from the file it was saved to. */
class ResultMedia(private val item: ChatItem, private val kind: Byte) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = compose(composer) {
        // Nothing is drawn until the job has an output path.
        val path = item.output ?: return@compose
        if (kind.toInt() == 0) {
            // Decoding is remembered per path, so recomposition does not read the file again; a
            // file that does not decode draws nothing.
            val bitmap = remember(path) { BitmapFactory.decodeFile(path)?.asImageBitmap() }
            if (bitmap != null) Image(bitmap, item.text, Modifier.fillMaxWidth())
        } else {
            // The factory runs once per view; the video loops once it is prepared and always takes
            // a 16:9 box, whatever its own shape.
            AndroidView({ VideoView(it).apply { setVideoPath(path); setOnPreparedListener { player -> player.isLooping = true; start() } } },
                Modifier.fillMaxWidth().aspectRatio(16f / 9f))
        }
    }
}

/** A paragraph of a report, its markdown drawn in the card's colours. */
class ParagraphBlock(private val paragraph: String, private val base: Long, private val accent: Long, private val kind: Byte) :
    Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = compose(composer) {
        // The parsed text is kept per paragraph, so recomposition does not parse it again.
        Text(remember(paragraph) { MarkdownParser.parseMarkdown(paragraph, base, accent) })
    }
}

/** Opens a report's source on the phone (kind 5). */
class SourceOpener(private val scope: CoroutineScope, private val context: Context, private val link: SourceLink, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        // The launch does not wait: whether the phone opened the link is not reported.
        scope.launch { AiApp.instance!!.phone().open(link.url) }
    }
}

/** A table row's cell, without the spaces around it. */
class CellFormatter(private val kind: Byte) : (String) -> CharSequence {
    override fun invoke(cell: String): CharSequence = cell.trim()
}

object TextFactory {
    /** Text with Text's arguments, each left to its default that defaults says so of. */
    @JvmStatic
    @Composable
    fun text(
        text: String, modifier: Modifier? = null, color: Long = 0, fontSize: Long = 0, letterSpacing: Long = 0,
        style: Any? = null, lineHeight: Long = 0, overflow: Int = 0, softWrap: Boolean = true, maxLines: Int = Int.MAX_VALUE,
        minLines: Int = 1, onTextLayout: Any? = null, textAlign: Any? = null,
    ) = Text(text, modifier ?: Modifier)
}
