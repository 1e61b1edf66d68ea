package com.prirodor.ai

import android.Manifest
import host.Microphone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInAi
import unnamed.Provider
import unnamed.MediaType
import unnamed.SpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class DictationTest : StandInTest() {
    private fun key(vararg providers: Provider) = rule.runOnIdle {
        Provider.entries.forEach { app.keys().store(it, if (it in providers) StandInAi.KEYS.getValue(it.key) else null) }
    }

    /** Where the stand-in got the newest request. */
    private fun lastPath() = generateSequence { ai.server.takeRequest(0, TimeUnit.SECONDS) }.last().url.encodedPath

    @Test
    fun theRecordingIsTranscribedByTheChosenProviderOrTheNextWithAKey() = runBlocking {
        Microphone.speak(seconds = 1.0)
        val wav = SpeechRecognizer().record()!!
        val router = app.serviceHolder()
        key(Provider.GEMINI, Provider.OPENAI)
        for ((provider, path) in listOf(Provider.GEMINI to "/v1beta/interactions", Provider.OPENAI to "/v1/audio/transcriptions",
            Provider.PERPLEXITY to "/v1/audio/transcriptions")) {
            assertEquals("Ouvi 2.5 segundos de fala", router.transcribeAudio(wav, provider))
            assertEquals(path, lastPath())
        }
        key(Provider.GEMINI, Provider.PERPLEXITY)
        router.transcribeAudio(wav, Provider.PERPLEXITY)
        assertEquals("/v1beta/interactions", lastPath())

        key(Provider.PERPLEXITY)
        val refused = runCatching { router.transcribeAudio(wav, Provider.PERPLEXITY) }.exceptionOrNull()
        assertEquals("Sem chave para transcrever áudio", refused!!.message)
    }

    @Test
    fun silenceGivesNoRecording() {
        Microphone.speak(seconds = 0.0)
        val recognizer = SpeechRecognizer()
        Thread { Thread.sleep(300); recognizer.stop() }.start()
        assertEquals(null, recognizer.record())
    }

    @Test
    fun aDictatedPromptSchedulesTheJob() {
        key(Provider.GEMINI)
        Microphone.speak()
        screen.tap("Criar imagem")
        screen.tap("Ditar pedido")
        screen.waitUntil { app.container().chatItems.value.isNotEmpty() }
        val job = app.container().chatItems.value.single()
        assertEquals(MediaType.IMAGE to "Ouvi 2.5 segundos de fala", job.mediaType to job.text)
        screen.waitFor("Imagem · Gemini")
    }

    @Test
    fun withoutDirectDictationTheTextWaitsToBeSent() {
        key(Provider.GEMINI)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rule.runOnIdle { app.settings().set("sendDictation", false) }
        Microphone.speak()
        screen.tap("Nova conversa")
        screen.tap("Falar")
        screen.waitFor("Ouvi 2.5 segundos de fala")
        assertTrue(app.container().sessions.value.isEmpty())
        screen.tap("Enviar")
        screen.waitFor("Você disse: Ouvi 2.5 segundos de fala")
    }
}
