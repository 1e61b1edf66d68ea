package com.prirodor.ai

import android.Manifest
import android.speech.tts.TextToSpeech
import host.Microphone
import org.robolectric.shadows.ShadowTextToSpeech
import unnamed.Capability
import unnamed.SettingsStore
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInAi
import unnamed.Provider
import unnamed.ChatController

@RunWith(RobolectricTestRunner::class)
class ChatTest : StandInTest() {
    private fun keys() = rule.runOnIdle { Provider.entries.forEach { app.keys().store(it, StandInAi.KEYS.getValue(it.key)) } }

    private fun say(text: String) {
        screen.tap("Digitar")
        screen.step("type=$text")
        screen.tap("Enviar")
    }

    /** The body of each chat request the stand-in got, in order. */
    private fun requests(): List<JsonObject> = generateSequence { ai.server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
        .filter { it.method == "POST" }.map { Json.parseToJsonElement(it.body!!.utf8()) as JsonObject }.toList()

    @Test
    fun eachProviderRepliesAndTheConversationGoesOnFromRecents() {
        keys()
        for ((page, provider) in Provider.entries.withIndex()) {
            if (page > 0) screen.step("swipe=left")
            screen.tap("Nova conversa")
            say("Olá")
            screen.waitFor("Você disse: Olá")
            // The reply shows as it streams in; the conversation is saved when it ends.
            screen.waitUntil { app.container().sessions.value.size == page + 1 }
            val saved = app.container().sessions.value.first()
            assertEquals(provider.label to "Olá", saved.provider to saved.title)
            assertTrue(saved.messages.last().text.startsWith("Você disse: Olá"))

            screen.step("back")
            screen.tap("Recentes")
            screen.tap("Olá")
            say("E amanhã?")
            val continued = if (provider == Provider.GEMINI) "(depois de ${saved.remoteId})" else "(3 mensagens)"
            screen.waitFor("Você disse: E amanhã? $continued")
            screen.waitUntil { app.container().sessions.value.first().messages.size == 4 }
            screen.step("back")
        }
    }

    @Test
    fun settingsReachTheRequestAndSourcesTheReply() {
        keys()
        screen.tap("Nova conversa")
        say("Notícias")
        // The sources show once the reply has ended and is saved.
        screen.waitFor("1. Fonte 1: Notícias")
        val first = requests().single()
        assertTrue(first["system_instruction"].toString().contains("relógio"))
        assertTrue(first["tools"].toString().contains("google_search"))
        assertEquals(listOf("https://fontes.example/chat/1", "https://fontes.example/chat/2"),
            app.container().sessions.value.first().messages.last().sources.map { it.url })

        rule.runOnIdle { app.settings().set("shortReplies", false); app.settings().set("webSearch", false) }
        say("De novo")
        screen.waitFor("Você disse: De novo")
        val second = requests().single()
        assertFalse("system_instruction" in second || "tools" in second)
    }

    @Test
    fun theChatAsksForTheModelChosenInSettings() {
        keys()
        fun choose(model: String) {
            repeat(3) { screen.step("swipe=left") }
            screen.tap("Modelos")
            screen.tap("conversa: gemini")
            screen.step("type=$model")
            screen.tap("Enviar")
            assertTrue("conversa: $model" in screen.texts())
            screen.step("back")
            repeat(3) { screen.step("swipe=right") }
        }
        choose("gemini-9")
        assertEquals("gemini-9", SettingsStore(app).modelFor(Provider.GEMINI, Capability.CHAT))
        screen.tap("Nova conversa")
        say("Oi")
        screen.waitFor("Modelo ou endpoint não encontrado (confira em Ajustes > Modelos)")

        screen.step("back")
        choose("gemini-2.5-flash")
        screen.tap("Oi")
        say("De novo")
        screen.waitFor("Você disse: De novo")
    }

    @Test
    fun aSpokenConversationReadsEachReplyThenListensAgain() {
        keys()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        Microphone.speak()
        screen.tap("Conversa por voz")
        val tts = shadowOf(rule.runOnIdle { ShadowTextToSpeech.getLastTextToSpeechInstance() })
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        screen.waitUntil { tts.lastSpokenText != null }
        assertTrue(tts.lastSpokenText.startsWith("Você disse: Ouvi"))
        // Robolectric's speech ends the reading at once: the microphone opens again.
        screen.waitFor("Ouvindo… toque para parar")
    }

    @Test
    fun aRefusedKeyBecomesAnErrorAndStopKeepsThePartialReply() {
        rule.runOnIdle { app.keys().store(Provider.GEMINI, "AIzaWrong") }
        screen.tap("Nova conversa")
        say("Oi")
        screen.waitFor("Erro 400. API key not valid. Please pass a valid API key.")
        assertEquals("error", app.container().sessions.value.first().messages.last().role)

        keys()
        ai.streamPause = 300
        say("Uma resposta longa, por favor")
        screen.waitFor("Você disse:")
        screen.tap("Parar resposta")
        screen.waitUntil { app.container().sessions.value.first().messages.last().role == "assistant" }
        val cut = app.container().sessions.value.first().messages.last()
        assertEquals("assistant", cut.role)
        assertTrue(cut.text.startsWith("Você") && cut.text.endsWith("…") && !cut.text.contains("favor"))
    }

    @Test
    fun repliesAreReadAloudWithoutMarkupCitationsOrLinks() {
        val speaker = ChatController.speaker(app)
        shadowOf(speaker.tags as TextToSpeech).onInitListener.onInit(TextToSpeech.SUCCESS)
        speaker.speak("**Corra cedo** [1], veja o `INMET` [site](https://portal.inmet.gov.br) > ok")
        assertEquals("Corra cedo , veja o INMET [site]  ok", shadowOf(speaker.tags as TextToSpeech).lastSpokenText)
        assertTrue(speaker.isSpeaking.value)
    }
}
