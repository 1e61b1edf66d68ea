package com.prirodor.ai

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.wear.compose.material3.AppScaffold
import androidx.wear.compose.material3.MaterialTheme
import androidx.wear.compose.material3.Shapes
import androidx.wear.compose.material3.Typography
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import unnamed.ComposableBlock
import unnamed.compose
import unnamed.Routes
import unnamed.ThemeColors
import unnamed.ThemeContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val nav = rememberSwipeDismissableNavController()
            val palette = remember { mutableStateOf(ThemeColors.DEFAULT) }
            val theme = remember { ComposableBlock(THEME, true, ThemeContent(palette, Typography(), Shapes(), ComposableBlock(CONTENT, true, NavContent(nav)), 0)) }
            MaterialTheme {
                @Suppress("UNCHECKED_CAST")
                AppScaffold(content = theme as @Composable BoxScope.() -> Unit)
            }
        }
    }

    private companion object {
        const val THEME = 0x5468656d
        const val CONTENT = 0x436f6e74
    }
}

/** The theme's content: the screens. */
private class NavContent(private val nav: NavHostController) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = compose(composer) { AppNavHost(nav) }
}

/** The app's screens, by route. */
@Composable
fun AppNavHost(nav: NavHostController) {
    SwipeDismissableNavHost(nav, Routes.HOME) {
        composable(Routes.HOME) { HomeScreen(nav) }
        composable(Routes.MODELS) { ModelsScreen() }
        composable(Routes.FEATURES) { FeaturesScreen(provider(it)) }
    }
}
