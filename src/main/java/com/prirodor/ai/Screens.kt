package com.prirodor.ai

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import unnamed.Capability
import unnamed.Feature
import unnamed.FlowFactory
import unnamed.MediaFiles
import unnamed.ModeScreens
import unnamed.SettingsContent

fun provider(entry: NavBackStackEntry): MediaFiles = MediaFiles.valueOf(entry.arguments!!.getString("provider")!!)

/** Home: a page for each assistant's menu, then the settings. */
@Composable
fun HomeScreen(nav: NavController) {
    val app = AiApp.instance!!
    val keys by app.keys().keys.collectAsState()
    val settings by app.settings().state.collectAsState()
    val sessions = app.container().sessions.collectAsState()
    val pager = rememberPagerState { MediaFiles.entries.size + 1 }
    HorizontalPager(pager) { page ->
        val provider = MediaFiles.entries.getOrNull(page)
        if (provider == null) {
            SettingsScreen(nav)
        } else {
            val hasKey = settings.demoMode || provider in keys
            ModeScreens.modeMenu(nav, provider, hasKey, sessions, { feature -> app.settings().supports(provider, feature as Feature) }, currentComposer, 0)
        }
    }
}

@Composable
fun SettingsScreen(nav: NavController) {
    val app = AiApp.instance!!
    val keys = app.keys().keys.collectAsState()
    val settings = app.settings().state.collectAsState()
    val content = SettingsContent(LocalContext.current, keys, nav, settings, app.settings(), rememberCoroutineScope())
    FlowFactory.render(content = content)
}

/** What an assistant offers. */
@Composable
fun FeaturesScreen(provider: MediaFiles) {
    val config = AiApp.instance!!.settings()
    FlowFactory.render { list, flow ->
        FlowFactory.section(list, "Recursos do ${provider.label}", flow)
        Feature.entries.filter { config.supports(provider, it) }.forEach { FlowFactory.text(list, flow, it.label, false) }
    }
}

/** The model each assistant uses for each thing it does. */
@Composable
fun ModelsScreen() {
    val config = AiApp.instance!!.settings()
    FlowFactory.render { list, flow ->
        for (provider in MediaFiles.entries) {
            FlowFactory.section(list, provider.label, flow)
            for (capability in Capability.entries) {
                config.modelFor(provider, capability)?.let { FlowFactory.text(list, flow, "${capability.label}: $it", false) }
            }
        }
    }
}
