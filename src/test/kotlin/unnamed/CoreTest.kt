/*
 * Checks what the app keeps on disk across restarts: keys, settings, conversations and job items.
 * Each test changes state through the app's objects, then calls onCreate again so the app rebuilds
 * its keys, settings and container from files, and reads the state back. All of it runs under
 * Robolectric on the single AiApp from ApplicationProvider.
 */
package unnamed

import androidx.test.core.app.ApplicationProvider
import com.prirodor.ai.AiApp
import kotlinx.serialization.builtins.ListSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val app = ApplicationProvider.getApplicationContext<AiApp>()

    @Test
    fun keysAreImportedKeptEncryptedAndReadBackByANewAppObject() {
        // Values are trimmed and empty ones are skipped, so two of the three keys are saved.
        val saved = KeyImporter.importJson(app.keys(), """{"gemini":" AIzaGeminiKey123 ","openai":"","perplexity":"pplx-abc123456789"}""")
        assertEquals(2, saved)
        // Read as ISO-8859-1, each byte becomes one char, so the check sees the raw file: the
        // Gemini key's prefix does not appear in plain text.
        assertFalse(app.filesDir.resolve("keys.bin").readText(Charsets.ISO_8859_1).contains("AIza"))

        app.onCreate()
        val keys = app.keys()
        assertEquals("AIzaGeminiKey123", keys.getKey(Provider.GEMINI))
        assertEquals(setOf(Provider.GEMINI, Provider.PERPLEXITY), keys.keys.value)
        // The displayed form keeps the first and last four characters, so pplx-abc123456789
        // becomes pplx…6789.
        assertEquals("pplx…6789", keys.currentKey(Provider.PERPLEXITY))
        // Storing null removes the key.
        keys.store(Provider.GEMINI, null)
        assertFalse(keys.hasKey(Provider.GEMINI))
        // In demo mode every provider gives the demo key, even OpenAI, which has no key stored.
        keys.isDemo = true
        assertEquals("demo-key-0000", keys.getKey(Provider.OPENAI))
    }

    @Test
    fun aSettingIsKeptAcrossRestarts() {
        // Toggle 0 is readAloud, set on, and toggle 4 is webSearch, set off. shortReplies is never
        // touched and reads true.
        SettingToggle(app.settings(), 0).invoke(true)
        SettingToggle(app.settings(), 4).invoke(false)
        app.onCreate()
        val settings = app.settings().state.value
        assertTrue(settings.readAloud)
        assertFalse(settings.webSearch)
        assertTrue(settings.shortReplies)
    }

    @Test
    fun conversationsAreWrittenAndReadByConversationSerializer() {
        val session = ChatSession(
            provider = "Gemini", title = "Olá",
            messages = listOf(ChatMessage("user", "Oi", flagged = true), ChatMessage("assistant", "Olá!", listOf(SourceLink("A", "https://a.example")))),
            updatedAt = 42,
        )
        app.container().save(session)
        val written = app.container().sessionsFile.readText()
        // The written JSON holds the provider and leaves remoteId out.
        assertTrue(written.contains("\"provider\":\"Gemini\"") && !written.contains("remoteId"))
        app.onCreate()
        assertEquals(listOf(session), app.container().sessions.value)

        // Every field except provider has a default. A session with only a provider decodes with
        // no messages, and one without a provider fails with an error that names the field.
        val minimal = app.container().json.decodeFromString(ListSerializer(ChatSession.serializer()), """[{"provider":"ChatGPT"}]""")
        assertEquals("ChatGPT", minimal.single().provider)
        assertTrue(minimal.single().messages.isEmpty())
        val missing = runCatching { app.container().json.decodeFromString(ChatSession.serializer(), """{"title":"x"}""") }
        assertTrue(missing.exceptionOrNull()!!.message!!.contains("provider"))
    }

    @Test
    fun aJobItemIsInsertedUpdatedAndRemoved() {
        val container = app.container()
        val item = ChatItem("j1", "Gemini", MediaType.IMAGE, "Um farol")
        container.insert(item)
        container.updateChat(item.copy(status = JobStatus.DONE, output = "/x.jpg"))
        app.onCreate()
        val kept = app.container().chatItems.value.single()
        assertEquals(JobStatus.DONE, kept.status)
        assertEquals("/x.jpg", kept.output)
        app.container().removeChat("j1")
        assertTrue(app.container().chatItems.value.isEmpty())
    }
}
