package com.prirodor.ai

import android.Manifest
import host.Microphone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInAi
import unnamed.Provider

@RunWith(RobolectricTestRunner::class)
class CallTest : StandInTest() {
    @Test
    fun aCallWithEachProviderHearsTheUserAndAnswers() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rule.runOnIdle { Provider.entries.forEach { app.keys().store(it, StandInAi.KEYS.getValue(it.key)) } }
        for ((page, provider) in listOf(Provider.GEMINI, Provider.OPENAI).withIndex()) {
            if (page > 0) screen.step("swipe=left")
            Microphone.speak()
            screen.tap("Chamada de voz")
            screen.waitFor("Você: Ouvi 1.0 segundos de fala")
            screen.waitFor("${provider.label}: Você disse: Ouvi 1.0 segundos de fala")
            val call = ai.calls.last()
            val setup = if (provider == Provider.GEMINI) "\"setup\"" else "\"session.update\""
            assertTrue(call.received.first().contains(setup))
            assertTrue(call.received.drop(1).all { it.contains("\"audio\"") })

            screen.tap("Encerrar chamada")
            screen.waitUntil { call.closed != null }
            assertEquals(1000 to "bye", call.closed)
        }
    }

    @Test
    fun aRefusedKeyEndsTheCallInError() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rule.runOnIdle { app.keys().store(Provider.GEMINI, "AIzaWrong") }
        screen.tap("Chamada de voz")
        screen.waitFor("Chave inválida ou sem permissão. API key not valid. Please pass a valid API key.")
        assertTrue("Erro" in screen.texts())
        assertTrue(ai.calls.isEmpty())
    }
}
