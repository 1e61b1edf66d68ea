/*
 * Hosts the whole Compose UI in one activity and opens a job's screen when a notification starts
 * or resumes it with a "job" extra. The extra lands in a state holder. A LaunchedEffect keyed on
 * that holder turns it into a navigation to job/<id> and then clears it. The theme and the
 * navigation host are wrapped in ComposableBlock objects that are built once with remember.
 * AppNavHost maps each route to its screen, reading provider, type, session, listen and id back
 * from the back-stack arguments.
 */
package com.prirodor.ai

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.wear.compose.material3.AppScaffold
import androidx.wear.compose.material3.MaterialTheme
import androidx.wear.compose.material3.Shapes
import androidx.wear.compose.material3.Typography
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import unnamed.ComposableBlock
import unnamed.MediaType
import unnamed.SuggestionCatalog
import unnamed.TextEntry
import unnamed.compose
import unnamed.Routes
import unnamed.ThemeColors
import unnamed.ThemeContent

class MainActivity : ComponentActivity() {
    /** The job a notification opened the app on, to show. */
    private val job = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job.value = intent.getStringExtra("job")
        setContent {
            val nav = rememberSwipeDismissableNavController()
            // Clearing the value restarts this effect with null, which does nothing. A later
            // notification for the same job changes null back to the id and navigates again.
            LaunchedEffect(job.value) { job.value?.let { nav.navigate("job/$it"); job.value = null } }
            val palette = remember { mutableStateOf(ThemeColors.DEFAULT) }
            // Remembered so the palette state and the nav controller inside stay the same objects
            // across recompositions.
            val theme = remember { ComposableBlock(THEME, true, ThemeContent(palette, Typography(), Shapes(), ComposableBlock(CONTENT, true, NavContent(nav)), 0)) }
            MaterialTheme {
                @Suppress("UNCHECKED_CAST")
                AppScaffold(content = theme as @Composable BoxScope.() -> Unit)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A notification tapped while the activity is already running arrives here instead of in
        // onCreate, and setting the state is enough for the LaunchedEffect to navigate.
        job.value = intent.getStringExtra("job")
    }

    private companion object {
        const val THEME = 0x5468656d
        const val CONTENT = 0x436f6e74
    }
}

/** The theme's content: the screens. */
private class NavContent(private val nav: NavHostController) : Function3<Any?, Composer, Int, Unit> {
    /**
     * Composes the navigation host and then TextEntry's host, so both sit inside the same themed
     * content as every screen.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = compose(composer) {
        AppNavHost(nav)
        TextEntry.Host()
    }
}

/** The app's screens, by route. */
@Composable
fun AppNavHost(nav: NavHostController) {
    // Starts at HOME. Routes holding {provider} read it back through provider(it), which throws if
    // the argument is absent or is not a Provider name.
    SwipeDismissableNavHost(nav, Routes.HOME) {
        composable(Routes.HOME) { HomeScreen(nav) }
        composable(Routes.MODELS) { ModelsScreen() }
        composable(Routes.FEATURES) { FeaturesScreen(provider(it)) }
        composable(Routes.CREATE) {
            // type must be a MediaType name, as AssistantAction writes it; valueOf throws on
            // anything else.
            SuggestionCatalog.PromptContent(nav, provider(it), MediaType.valueOf(it.arguments!!.getString("type")!!), currentComposer, 0)
        }
        // session may be left out and then reads as null, which ChatScreen treats as a new
        // conversation. listen defaults to false, so chat/<name> alone opens a new chat with the
        // microphone off.
        composable(
            Routes.CHAT,
            listOf(
                navArgument("session") { type = NavType.StringType; nullable = true },
                navArgument("listen") { type = NavType.BoolType; defaultValue = false },
            ),
        ) { ChatScreen(provider(it), it.arguments!!.getString("session"), it.arguments!!.getBoolean("listen")) }
        composable(Routes.CALL) { CallScreen(nav, provider(it)) }
        composable(Routes.KEYS) { KeysScreen(nav) }
        composable(Routes.KEY) { KeyScreen(nav, provider(it)) }
        composable(Routes.PAIR) { PairScreen(nav) }
        composable(Routes.QR) { QrScreen(nav) }
        composable(Routes.JOB) { SuggestionCatalog.ItemDetail(nav, it.arguments!!.getString("id")!!, currentComposer, 0) }
    }
}
