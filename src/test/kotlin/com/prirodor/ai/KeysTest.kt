package com.prirodor.ai

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.test.onNodeWithContentDescription
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import host.Phone
import host.WatchHost
import host.WatchScreen
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AcceptConnectionsTask
import unnamed.LocalKeyServer
import unnamed.Provider
import unnamed.StopEvent

@RunWith(RobolectricTestRunner::class)
class KeysTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val screen = WatchScreen(rule)
    private val app get() = AiApp.instance!!

    private fun request(url: String, form: String? = null): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        if (form != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        val code = connection.responseCode
        return code to (if (code < 400) connection.inputStream else connection.errorStream).use { it.readBytes().decodeToString() }
    }

    @Test
    fun theWatchsWebFormStoresTheKeysAPhoneSends() {
        app.keys().store(Provider.PERPLEXITY, "pplx-kept-0000")
        val scope = CoroutineScope(Dispatchers.IO)
        val server = LocalKeyServer(app, app.keys(), scope)
        // What startServer does on the Wi-Fi address, here on loopback.
        val socket = ServerSocket(0, 8, InetAddress.getLoopbackAddress())
        server.serverSocket = socket
        scope.launch(block = AcceptConnectionsTask(socket, server, null))
        val form = "http://127.0.0.1:${socket.localPort}/${server.pathToken}"

        val (code, page) = request(form)
        assertEquals(200, code)
        assertEquals(Provider.entries.map { it.key }, Regex("<input name=(\\w+)").findAll(page).map { it.groupValues[1] }.toList())
        assertTrue(page.contains("Chave atual: pplx…0000"))
        assertEquals(404 to "<h1>Código expirado</h1>", request("http://127.0.0.1:${socket.localPort}/outro"))

        val (_, done) = request(form, "gemini=AIza+nova&openai=sk-a%26b&perplexity=")
        assertTrue(done, done.contains("Pronto! 2 chave(s) salva(s) no relógio."))
        assertEquals(listOf("AIza nova", "sk-a&b", "pplx-kept-0000"), Provider.entries.map { app.keys().getKey(it) })
        // The page is answered before the server publishes the count and closes.
        screen.waitUntil { server.stateFlowView.value == StopEvent(2) && socket.isClosed }
        scope.cancel()
    }

    @Test
    fun aKeyIsTypedOnTheWatchThenRemovedWithTwoTaps() {
        repeat(3) { screen.step("swipe=left") }
        screen.tap("Chaves de API")
        screen.tap("ChatGPT")
        assertTrue("Formato esperado: ${Provider.OPENAI.keyFormat}" in screen.texts())
        screen.tap("Digitar no relógio")
        screen.step("type=sk-digitada")
        screen.tap("Enviar")
        assertEquals("sk-digitada", app.keys().getKey(Provider.OPENAI))
        assertTrue("Chave atual: sk-d…tada" in screen.texts())
        // A second key in place of the first: the screen shows the one in use.
        screen.tap("Digitar no relógio")
        screen.step("type=sk-standin-openai-key")
        screen.tap("Enviar")
        assertTrue("Chave atual: sk-s…-key" in screen.texts())

        screen.tap("Remover chave")
        assertTrue(app.keys().hasKey(Provider.OPENAI))
        screen.tap("Toque de novo para remover")
        screen.waitFor("Chave removida.")
        assertFalse(app.keys().hasKey(Provider.OPENAI))
    }

    @Test
    fun theQrScreenShowsTheFormsAddressAsACode() {
        val screen = WatchScreen(rule, WatchHost(rule))
        app.phone = Phone(app, connected = false)
        screen.tap("Configurar pelo celular")
        screen.tap("Usar QR code")
        screen.waitFor("http://")
        val url = screen.texts().single { it.startsWith("http://") }
        // The bitmap the QR code's image paints.
        val painter = rule.onNodeWithContentDescription("QR code").fetchSemanticsNode().layoutInfo.getModifierInfo()
            .firstNotNullOf { info -> info.modifier.javaClass.methods.firstOrNull { it.name == "getPainter" }?.apply { isAccessible = true }?.invoke(info.modifier) }
        val bitmap = (BitmapPainter::class.java.getDeclaredField("image").apply { isAccessible = true }.get(painter) as ImageBitmap).asAndroidBitmap()
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val code = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        assertEquals(url, QRCodeReader().decode(code, mapOf(DecodeHintType.PURE_BARCODE to true)).text)
        assertTrue(request(url).second.contains("Salvar no relógio"))
    }

    @Test
    fun thePhonesCompanionSendsKeysBack() {
        val phone = Phone(app).also { app.phone = it }
        repeat(3) { screen.step("swipe=left") }
        screen.tap("Chaves de API")
        screen.tap("Gemini")
        screen.tap("Colar pelo celular")
        screen.waitFor("App AI Wear encontrado no celular.")
        screen.tap("Abrir no celular")
        screen.waitUntil { "companion:keys" in phone.opened }

        rule.runOnIdle { phone.sendKeys("""{"gemini":"AIza-celular","openai":"sk-celular"}""") }
        screen.waitFor("Recebido: Gemini, ChatGPT")
        assertEquals("sk-celular", app.keys().getKey(Provider.OPENAI))
    }
}
