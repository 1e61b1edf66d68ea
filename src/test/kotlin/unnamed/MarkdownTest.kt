/*
 * Checks MarkdownParser.parseMarkdown by the plain text left once markup is removed and by the
 * style of each span, matched to the substring it covers. One test covers inline markup and the
 * other covers block markup.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownTest {
    /**
     * Colors are passed as Long values with ARGB in the upper 32 bits, the layout Compose's
     * Color(ULong) uses for sRGB, so the expected Color is built from the same bits.
     */
    private val base = 0xFF00FF00L shl 32
    private val accent = 0xFFFF0000L shl 32

    private fun parse(markdown: String) = MarkdownParser.parseMarkdown(markdown, base, accent)

    /** The text each style covers. */
    private fun AnnotatedString.styled() = spanStyles.map { text.substring(it.start, it.end) to it.item }

    @Test
    fun inlineMarkup() {
        // Markup markers are dropped. The link keeps only its label, in the base color, and the
        // citation [2] keeps its brackets, in the accent color at 10 sp.
        val text = parse("**negrito** e _itálico_, `código`, [site](https://a.example) [2]")
        assertEquals("negrito e itálico, código, site [2]", text.text)
        val styles = text.styled().toMap()
        assertEquals(FontWeight.Bold, styles.getValue("negrito").fontWeight)
        assertEquals(FontStyle.Italic, styles.getValue("itálico").fontStyle)
        assertEquals(FontFamily.Monospace, styles.getValue("código").fontFamily)
        assertEquals(Color(base.toULong()), styles.getValue("site").color)
        assertEquals(Color(accent.toULong()) to 10.sp, styles.getValue("[2]").let { it.color to it.fontSize })
    }

    @Test
    fun blocks() {
        // \r\n counts as a line break, and ## gives a bold 15 sp heading. - and * become • with
        // the indent kept, and 3) becomes 3.. > is dropped and the line set in italic. The table's
        // divider row is dropped and cells are joined by ·. Trailing spaces are trimmed.
        val text = parse("## Resumo\r\n- um\n    * dois\n3) três\n> citado\n| a | b |\n|---|---|\n| 1 | 2 |\ntexto   ")
        assertEquals("Resumo\n• um\n    • dois\n3. três\ncitado\na · b\n1 · 2\ntexto", text.text)
        val styles = text.styled()
        assertEquals(FontWeight.Bold to 15.sp, styles.single { it.first == "Resumo" }.second.let { it.fontWeight to it.fontSize })
        assertEquals(FontStyle.Italic, styles.single { it.first == "citado" }.second.fontStyle)
        // The list markers are the short spans in the base color.
        assertEquals(listOf("• ", "• ", "3. "), styles.filter { it.second.color == Color(base.toULong()) && it.first.trim().length <= 2 }.map { it.first })
    }
}
