package com.prirodor.ai

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import host.WatchScreen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Feature
import unnamed.Provider
import unnamed.SettingsStore

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val screen = WatchScreen(rule)
    private val app get() = AiApp.instance!!

    @Test
    fun theMenuAsksForAKeyThenOffersWhatTheAssistantDoes() {
        val before = screen.texts()
        assertTrue(before.containsAll(listOf("Gemini", "Este assistente precisa de uma chave de API (Google AI Studio).", "Digitar no relógio")))
        assertFalse("Nova conversa" in before)

        rule.runOnIdle { app.keys().store(Provider.GEMINI, "AIzaKey") }
        val after = screen.texts()
        assertTrue(after.containsAll(listOf("Nova conversa", "Chamada de voz", "Conversa por voz", "Criar imagem", "Criar vídeo")))
        assertFalse(after.any { it.startsWith("Este assistente precisa") })

        screen.step("swipe=left")
        assertFalse("Criar vídeo" in screen.texts())
    }

    @Test
    fun aFeatureSwitchedOffLeavesTheMenuUntilSwitchedOn() {
        rule.runOnIdle { app.keys().store(Provider.GEMINI, "AIzaKey") }
        screen.tap("Recursos do Gemini")
        screen.tap("Criar imagem")
        screen.step("back")
        assertTrue(runCatching { screen.tap("Criar imagem") }.isFailure)
        assertFalse(SettingsStore(app).supports(Provider.GEMINI, Feature.IMAGE))

        screen.tap("Recursos do Gemini")
        screen.tap("Criar imagem")
        screen.step("back")
        screen.tap("Criar imagem")
        assertTrue("Exemplos" in screen.texts())
    }

    @Test
    fun settingsCountTheKeysAndKeepASwitch() {
        rule.runOnIdle { app.keys().store(Provider.OPENAI, "sk-1"); app.keys().store(Provider.PERPLEXITY, "pplx-1") }
        repeat(3) { screen.step("swipe=left") }
        assertTrue("2 de 3 configuradas" in screen.texts())

        screen.tap("Respostas curtas")
        assertFalse(app.settings().state.value.shortReplies)
        screen.tap("Modo demonstração")
        assertTrue(app.settings().state.value.demoMode && app.keys().isDemo)
    }
}
