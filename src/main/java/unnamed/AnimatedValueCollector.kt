package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Anima [state] até [target] com mola e depois conclui o assentamento em [handler]. */
internal fun settleBlock(
    state: SettleState,
    target: Float,
    handler: SettleHandler
): suspend (SettleScope) -> Unit = { scope ->
    val config = state.config
    val spec = if (config.isSecondary() && config.isPrimary()) {
        // Only the primary-and-secondary case uses the default spring; otherwise the animation may
        // stop within 0.3 of target.
        spring<Float>()
    } else {
        spring(visibilityThreshold = 0.3f)
    }
    animateOffset(state.offset, target, spec, state.enabled, SettleStep(state, handler, scope, 13))
    handler.settle(scope, 0f, null, state.config)
}

/**
 * Aplica um par (saltar, valor): salta direto quando pedido; anima quando a diferença
 * passa de [threshold] ou já há animação em curso; senão salta só se o valor mudou.
 */
internal fun snapOrAnimateBlock(
    animatable: Animatable<Float, AnimationVector1D>,
    threshold: Float,
    scope: CoroutineScope
): suspend (Pair<Boolean, Float>) -> Unit = { update ->
    val snap = update.first
    val value = update.second
    if (snap) {
        animatable.snapTo(value)
    } else if (abs(value - animatable.value) > threshold || animatable.isRunning) {
        // Example: with threshold 10, moving from 0 to 25 animates, while 0 to 5 snaps below; a
        // running animation is always retargeted.
        scope.launch(block = AnimateToBlock(animatable, value, null, 0))
    } else if (animatable.value != value) {
        // Skips a redundant snapTo when the value is unchanged.
        animatable.snapTo(value)
    }
}
