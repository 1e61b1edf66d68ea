/*
 * Base class for the app's screen tests. Each instance starts its own StandInAi and points
 * ApiClient.API_BASE at it while its fields are built, before the rule launches MainActivity.
 * After each test, stop closes the server and clears the property.
 */
package com.prirodor.ai

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import host.WatchScreen
import org.junit.After
import org.junit.Rule
import standin.StandInAi
import unnamed.ApiClient

/** A test of the app on the watch whose AI calls go to the providers' stand-in. */
abstract class StandInTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    protected val ai = StandInAi().also { System.setProperty(ApiClient.API_BASE, it.start()) }
    protected val screen = WatchScreen(rule)
    protected val app get() = AiApp.instance!!

    @After
    fun stop() {
        ai.close()
        System.clearProperty(ApiClient.API_BASE)
    }
}
