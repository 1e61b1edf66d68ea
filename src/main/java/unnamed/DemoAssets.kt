/*
 * Supplies canned demo content: fixed chat sessions, per-provider assistant replies with their
 * source links, a summary document with its own sources, and generated JPEG pictures. Each suspend
 * function waits a fixed time before it returns, so callers see a delay like a real request, and
 * each can be cancelled during that wait. Every demo session id starts with "demo-", and
 * removeDemoChats relies on that prefix to delete those sessions from the container's state, its
 * saved file and its chat items. iconForPrompt picks one of three pictures by keyword, and
 * renderIcon draws it on a 640-pixel canvas.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.delay
import kotlinx.serialization.builtins.ListSerializer

internal object DemoAssets {

    /**
     * One reply per provider. The bracketed markers [1] and [2] in the PERPLEXITY text are
     * positions in DEFAULT_SOURCES, so that list must keep its order and at least two entries.
     */
    private val REPLIES: Map<Provider, String> = mapOf(
        Provider.GEMINI to """
            Hoje o melhor horário é **entre 6h e 7h30**: cerca de 17 °C e ar mais limpo.

            - Depois das 11h passa de 28 °C
            - Chuva fraca prevista às 18h

            Leve água e protetor solar.
        """.trimIndent(),
        Provider.OPENAI to """
            Corra **cedo, por volta das 6h30**. A temperatura fica amena e o UV ainda está baixo. Se só puder à noite, prefira depois das 19h, quando a chuva passar.
        """.trimIndent(),
        Provider.PERPLEXITY to """
            O melhor horário é **6h–7h** [1]. A qualidade do ar em São Paulo está **boa** pela manhã e piora à tarde [2]. Há 60% de chance de chuva no fim do dia [1].
        """.trimIndent(),
    )

    /**
     * Shared by the demo chats and by replySources; its order gives the meaning of the numbered
     * markers in the replies.
     */
    private val DEFAULT_SOURCES = listOf(
        SourceLink("Previsão do tempo · INMET", "https://portal.inmet.gov.br"),
        SourceLink("Qualidade do ar · CETESB", "https://cetesb.sp.gov.br"),
    )

    /**
     * Every id here carries the "demo-" prefix that removeDemoChats filters on, so a new demo chat
     * without it would survive removal. The !! lookups hold only while REPLIES has GEMINI and
     * PERPLEXITY entries.
     */
    val demoChats: List<ChatSession> = listOf(
        ChatSession(
            id = "demo-c1",
            provider = Provider.GEMINI.label,
            title = "Melhor hora para correr",
            messages = listOf(
                ChatMessage("user", "Qual a melhor hora para correr hoje em São Paulo?", flagged = true),
                ChatMessage("assistant", REPLIES[Provider.GEMINI]!!, DEFAULT_SOURCES),
            ),
        ),
        ChatSession(
            id = "demo-c2",
            provider = Provider.GEMINI.label,
            title = "Receita rápida com ovos",
            messages = listOf(
                ChatMessage("user", "Uma receita rápida com ovos e espinafre"),
                ChatMessage(
                    "assistant",
                    "**Omelete de espinafre (10 min)**\n1. Refogue 1 xícara de espinafre\n2. Bata 3 ovos com sal\n3. Junte e dobre ao firmar\n\nFinalize com queijo ralado.",
                ),
            ),
        ),
        ChatSession(
            id = "demo-c3",
            provider = Provider.OPENAI.label,
            title = "Resposta para o e-mail",
            messages = listOf(
                ChatMessage("user", "Me ajuda a responder que chego 15 minutos atrasado na reunião", flagged = true),
                ChatMessage(
                    "assistant",
                    "Claro:\n\n> Oi, pessoal! Vou chegar uns 15 minutos atrasado. Podem começar sem mim e eu me atualizo quando entrar. Obrigado!",
                ),
            ),
        ),
        ChatSession(
            id = "demo-c4",
            provider = Provider.PERPLEXITY.label,
            title = "Corrida em São Paulo",
            messages = listOf(
                ChatMessage("user", "Qual a melhor hora para correr hoje em São Paulo?", flagged = true),
                ChatMessage("assistant", REPLIES[Provider.PERPLEXITY]!!, DEFAULT_SOURCES),
            ),
        ),
    )

    /** The assistant's demo reply, and the sources it cites. */
    fun reply(provider: Provider): String = REPLIES.getValue(provider)

    /**
     * Returns the same list whatever the provider, including for replies that cite no markers.
     */
    fun replySources(): List<SourceLink> = DEFAULT_SOURCES

    /**
     * Removes each demo session one at a time, rewriting the whole sessions file after every
     * removal, so three demo sessions mean three file writes; the matching chat items are then
     * removed through removeChat.
     */
    fun removeDemoChats(container: AppContainer) {
        // The filter runs once on the current snapshot of sessions, so sessions added while the
        // loop runs are not seen.
        container.sessions.value.filter { it.id.startsWith("demo-") }.forEach { row ->
            val id = row.id
            // Locking the container keeps the read, filter and file write together for any other
            // code that also synchronizes on the same container.
            synchronized(container) {
                container.sessionsState.value = container.sessionsState.value.filter { it.id != id }
                // Persist the remaining sessions
                container.sessionsFile.writeText(
                    container.json.encodeToString(ListSerializer(ChatSession.serializer()), container.sessionsState.value),
                )
            }
        }
        // Chat items are handled separately from sessions; a demo id present in only one of the
        // two lists is still removed from that list.
        container.chatItems.value.filter { it.id.startsWith("demo-") }.forEach { row ->
            container.removeChat(row.id)
        }
    }

    /**
     * Suspends 700 ms, then returns the same fixed prompt every time.
     */
    suspend fun getDemoPrompt(): String {
        delay(700)
        return "Qual a melhor hora para correr hoje em São Paulo?"
    }

    /**
     * Waits 3 seconds and returns a finished job built from SUMMARY and SUMMARY_SOURCES, whose
     * markers [1] to [4] line up with those four sources.
     */
    suspend fun loadDemoResult(): RemoteJob {
        delay(3000)
        return RemoteJob("demo", true, false, SUMMARY, SUMMARY_SOURCES, null)
    }

    /**
     * Waits 2.5 seconds before drawing, so any prompt costs at least that long.
     */
    suspend fun iconForPrompt(prompt: String): ByteArray {
        delay(2500)
        val p = prompt.lowercase()
        // The cat check comes first, so "um farol com gato" gives 1, not 0. Matching is by
        // substring on the lowercased prompt, so any word containing "cat" also selects 1. Index 1
        // is drawn by the else branch of renderIcon.
        val k = when {
            p.contains("gato") || p.contains("cat") -> 1
            p.contains("farol") || p.contains("lighthouse") -> 0
            else -> 2
        }
        return renderIcon(k)
    }

    // Draws one of three demo pictures and returns it as a 640x640 JPEG.
    private fun renderIcon(k: Int): ByteArray {
        // All coordinates are fractions of s; the else branch instead uses 20-pixel cells, which
        // gives a 32 by 32 grid on 640 pixels.
        val s = 640
        val bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        when (k) {
            0 -> {
                // A vertical gradient over the top 62 percent: three colors spread evenly from y 0
                // to 396.8.
                p.shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    s * 0.62f,
                    intArrayOf(0xFF2B2D5C.toInt(), 0xFFE56B5D.toInt(), 0xFFF6C177.toInt()),
                    null,
                    Shader.TileMode.CLAMP,
                )
                c.drawRect(0f, 0f, s.toFloat(), s * 0.62f, p)
                // Centered at (320, 384) with radius 102.4, fading from an opaque color to the
                // same color with zero alpha.
                p.shader = RadialGradient(s * 0.5f, s * 0.6f, s * 0.16f, 0xFFFFE6A8.toInt(), 0x00FFE6A8, Shader.TileMode.CLAMP)
                c.drawCircle(s * 0.5f, s * 0.6f, s * 0.16f, p)
                p.shader = LinearGradient(
                    0f,
                    s * 0.6f,
                    0f,
                    s.toFloat(),
                    0xFF2F5D7C.toInt(),
                    0xFF0E2233.toInt(),
                    Shader.TileMode.CLAMP,
                )
                // Starts at 60 percent, overlapping the top band by 12.8 pixels so no seam is left
                // between them.
                c.drawRect(0f, s * 0.6f, s.toFloat(), s.toFloat(), p)
                p.shader = null
                p.color = 0x55FFE6A8
                // Eight bars 6.4 pixels tall, 25.6 pixels apart. The left edge cycles through
                // 0.42, 0.45 and 0.48 of s and the right edge alternates between 0.58 and 0.55;
                // for i = 0 the bar spans x 268.8 to 371.2 and y 409.6 to 416.
                for (i in 0 until 8) {
                    val x = s * (0.42f + (i % 3) * 0.03f)
                    val y = s * (0.64f + i * 0.04f)
                    c.drawRect(x, y, s * (0.58f - (i % 2) * 0.03f), s * (0.65f + i * 0.04f), p)
                }
                p.color = 0xFF151A26.toInt()
                c.drawRect(s * 0.70f, s * 0.34f, s * 0.76f, s * 0.62f, p)
                c.drawRect(s * 0.685f, s * 0.30f, s * 0.775f, s * 0.345f, p)
                p.color = 0xFFF2F0E6.toInt()
                // Three 16-pixel bands laid over the dark column, starting at 0.40, 0.47 and 0.54
                // of s.
                for (i in 0 until 3) {
                    c.drawRect(s * 0.70f, s * (0.40f + i * 0.07f), s * 0.76f, s * (0.425f + i * 0.07f), p)
                }
                p.color = 0xFFFFE08A.toInt()
                c.drawCircle(s * 0.73f, s * 0.32f, s * 0.018f, p)
                p.color = 0xFF10151F.toInt()
                // The right edge at 1.05 of s, 672 pixels, lies past the bitmap, so the oval is
                // clipped at the border.
                c.drawOval(s * 0.55f, s * 0.58f, s * 1.05f, s * 0.68f, p)
            }
            2 -> {
                p.color = 0xFFF3E9DC.toInt()
                c.drawRect(0f, 0f, s.toFloat(), s.toFloat(), p)
                p.color = 0xFFE0B98F.toInt()
                c.drawCircle(s * 0.5f, s * 0.5f, s * 0.36f, p)
                p.color = 0xFF3B2A20.toInt()
                c.drawRoundRect(s * 0.32f, s * 0.40f, s * 0.62f, s * 0.70f, 32f, 32f, p)
                // From here on the paint strokes instead of fills; that style stays set until it
                // is reset further down.
                p.style = Paint.Style.STROKE
                p.strokeWidth = 22.4f
                c.drawCircle(s * 0.65f, s * 0.53f, s * 0.06f, p)
                p.strokeCap = Paint.Cap.ROUND
                p.strokeWidth = 14.08f
                p.color = 0xFF8A5A3C.toInt()
                // Three S-shaped strokes at x 249.6, 300.8 and 352, each running up from y 224 to
                // y 153.6.
                for (i in 0 until 3) {
                    val x = s * (0.39f + i * 0.08f)
                    val path = android.graphics.Path()
                    path.moveTo(x, s * 0.35f)
                    path.cubicTo(x - s * 0.03f, s * 0.31f, x + s * 0.03f, s * 0.28f, x, s * 0.24f)
                    c.drawPath(path, p)
                }
                // Without this reset the last rounded rectangle would be drawn as an outline.
                p.style = Paint.Style.FILL
                p.color = 0xFF3B2A20.toInt()
                c.drawRoundRect(s * 0.27f, s * 0.71f, s * 0.70f, s * 0.74f, s * 0.015f, s * 0.015f, p)
            }
            else -> {
                p.color = 0xFF0D1030.toInt()
                c.drawRect(0f, 0f, s.toFloat(), s.toFloat(), p)
                p.color = 0xFFE8E6FF.toInt()
                // Pairs of x and y cell indices, seven in all; the loop reads two values per step,
                // so the array must have even length or path[i + 1] goes out of bounds.
                val path = intArrayOf(3, 4, 27, 6, 6, 25, 24, 27, 14, 2, 29, 18, 2, 15)
                var i = 0
                while (i < path.size) {
                    // For the first pair (3, 4) this fills x 60 to 80 and y 80 to 100.
                    c.drawRect(path[i].toFloat() * 20f, path[i + 1] * 20f, (path[i] + 1).toFloat() * 20f, (path[i + 1] + 1) * 20f, p)
                    i += 2
                }
                // Takes position and size in 20-pixel cells and sets the color before each fill;
                // later calls paint over earlier ones, so their order matters.
                fun r(x: Int, y: Int, w: Int, h: Int, col: Int) {
                    p.color = col
                    c.drawRect(x * 20f, y * 20f, (x + w) * 20f, (y + h) * 20f, p)
                }
                // Fills 280 by 280 pixels from (180, 180); the shapes that follow are drawn on top
                // of it.
                r(9, 9, 14, 14, 0xFFDDE3EA.toInt())
                r(11, 11, 10, 9, 0xFF6FB7E8.toInt())
                r(12, 13, 8, 6, 0xFFF0A04B.toInt())
                r(12, 11, 2, 2, 0xFFF0A04B.toInt())
                r(18, 11, 2, 2, 0xFFF0A04B.toInt())
                r(14, 15, 1, 1, 0xFF1B1B1B.toInt())
                r(17, 15, 1, 1, 0xFF1B1B1B.toInt())
                r(15, 17, 2, 1, 0xFFE0607E.toInt())
                r(10, 23, 12, 6, 0xFFDDE3EA.toInt())
                r(14, 24, 4, 2, 0xFFE0607E.toInt())
                r(7, 24, 3, 3, 0xFFB8C2CC.toInt())
                r(22, 24, 3, 3, 0xFFB8C2CC.toInt())
                r(24, 9, 4, 4, 0xFFF6C177.toInt())
            }
        }

        val out = ByteArrayOutputStream()
        // Quality 90 out of 100; the resulting byte array is what callers of iconForPrompt
        // receive.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }

    /**
     * Markdown text whose [n] markers index SUMMARY_SOURCES starting at 1.
     */
    val SUMMARY = """
## Resumo
Três compactos elétricos dominam o mercado brasileiro em 2026: **BYD Dolphin Mini**, **Renault Kwid E-Tech** e **GWM Ora 03**. O Dolphin Mini lidera em custo-benefício [1].

## Comparativo
- **BYD Dolphin Mini**: 280 km de autonomia (PBEV), recarga DC 30 kW [1]
- **Renault Kwid E-Tech**: 180 km, o mais barato para manter [2]
- **GWM Ora 03**: 315 km, melhor acabamento e assistências [3]

## Custos
Rodando 1.000 km/mês, a energia custa cerca de **R$ 110** contra R$ 600 de gasolina [2]. O IPVA é isento ou reduzido em vários estados [4].

## Recomendação
Para uso urbano, o **Dolphin Mini** equilibra preço e autonomia. Quem pega estrada com frequência deve considerar o **Ora 03** [3].
""".trim()

    /**
     * Must stay in this order, because the markers [1] to [4] in SUMMARY refer to these entries by
     * position.
     */
    private val SUMMARY_SOURCES = listOf(
        SourceLink("Autonomia PBEV 2026 · Inmetro", "https://www.gov.br/inmetro"),
        SourceLink("Custo por km de elétricos · ABVE", "https://abve.org.br"),
        SourceLink("Teste GWM Ora 03 · Quatro Rodas", "https://quatrorodas.abril.com.br"),
        SourceLink("IPVA de veículos elétricos por estado", "https://www.gov.br"),
    )
}
