/*
 * A flow collector whose emit picks one of four behaviours by kind. Kind 0 cancels and relaunches
 * a job for each value. Kind 1 counts press, hover and focus interactions into a
 * DebugIndicationNode. Kind 2 animates a press and its release. Any other kind diffs table version
 * arrays. The four untyped slots state, target, context and detail hold different objects per
 * kind, and each branch casts them back. The typed constructors fix kind at 2 and 3, while the
 * generic one accepts any kind, so its caller must fill the slots the way the chosen branch casts
 * them.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.node.invalidateDraw
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** Coletor de fluxo com quatro variantes, escolhidas por [kind]. */
class DispatchBlock : FlowCollector<Any?> {
    /**
     * Selects the emit branch: 0, 1 and 2 have their own cases, and every other value, including
     * 3, goes to onTableVersions.
     */
    val kind: Byte
    val state: Any?
    val target: Any?
    val context: Any?
    val detail: Any?

    constructor(
        scope: CoroutineScope,
        animatable: Animatable<Float, AnimationVector1D>,
        pressSpec: SpringSpec<Float>,
        releaseSpec: ReleaseSpec
    ) {
        kind = 2
        context = scope
        state = animatable
        detail = pressSpec
        target = releaseSpec
    }

    /**
     * tableNames and tableIds are parallel arrays: tableIds[i] is the index into each versions
     * array for tableNames[i]. A null value in lastVersions marks that no versions have been seen
     * yet.
     */
    constructor(
        lastVersions: ValueHolder,
        collector: FlowCollector<Set<String>>,
        tableNames: Array<String>,
        tableIds: IntArray
    ) {
        kind = 3
        state = lastVersions
        target = collector
        context = tableNames
        detail = tableIds
    }

    /**
     * The only way to get kind 0 or 1. For kind 1, state, context and detail must be the press,
     * hover and focus CountHolders, and target the DebugIndicationNode.
     */
    constructor(state: Serializable, context: Any?, detail: Any?, target: Any?, kind: Byte) {
        this.kind = kind
        this.state = state
        this.context = context
        this.detail = detail
        this.target = target
    }

    /** Anima o pressionar e, ao soltar ou cancelar, anima o retorno. */
    suspend fun onInteraction(interaction: Interaction) {
        val scope = context as CoroutineScope
        @Suppress("UNCHECKED_CAST")
        val animatable = state as Animatable<Float, AnimationVector1D>
        // A press launches its animation and returns at once, without waiting for it.
        if (interaction is PressInteraction.Press) {
            @Suppress("UNCHECKED_CAST")
            scope.launch(block = AnimationBlock(animatable, detail as SpringSpec<Float>, null, 18))
            return
        }
        // Hover, focus and any other interaction are ignored here.
        if (interaction !is PressInteraction.Release && interaction !is PressInteraction.Cancel) {
            return
        }
        // The release animation is launched only after awaitAnimation returns, so it is ordered
        // after whatever that call suspends on.
        awaitAnimation(AnimationGate(animatable, 0))
        scope.launch(block = AnimationBlock(animatable, target as ReleaseSpec, null, 19))
    }

    /** Emite os nomes das tabelas cuja versão mudou desde a última chamada (todas na primeira). */
    suspend fun onTableVersions(versions: IntArray) {
        @Suppress("UNCHECKED_CAST")
        val tableNames = context as Array<String>
        @Suppress("UNCHECKED_CAST")
        val collector = target as FlowCollector<Set<String>>
        val lastVersions = state as ValueHolder
        // On the first call every table name is emitted, whatever the versions are.
        if (lastVersions.value == null) {
            collector.emit(tableNames.toSet())
        } else {
            val tableIds = detail as IntArray
            val changed = ArrayList<String>()
            tableNames.forEachIndexed { index, name ->
                val previous = checkNotNull(lastVersions.value) as IntArray
                val tableId = tableIds[index]
                // Example: with tableIds [0, 3], previous [1, 0, 0, 5] and versions [1, 0, 0, 6],
                // only the second name is added.
                if (previous[tableId] != versions[tableId]) {
                    changed.add(name)
                }
            }
            // When no version differs, nothing is emitted.
            if (changed.isNotEmpty()) {
                collector.emit(changed.toSet())
            }
        }
        // Updated on every call, including the first, so the next call compares against these
        // versions.
        lastVersions.value = versions
    }

    override suspend fun emit(value: Any?) {
        when (kind.toInt()) {
            0 -> {
                // Cancela o bloco do valor anterior antes de iniciar o do novo
                val previousJob = state as ValueHolder
                // Null on the first emit, when no job has been launched yet.
                val job = previousJob.value as Job?
                if (job != null) {
                    job.cancel(ChildCancelledException("Child of the scoped flow was cancelled"))
                    // Joining waits until the cancelled block has finished, so the old and new
                    // blocks never run at the same time.
                    job.join()
                }
                // UNDISPATCHED runs the new block in this coroutine up to its first suspension.
                // The Job is kept so the next emit can cancel it.
                previousJob.value = (context as CoroutineScope).launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = TransformLatestBlock(detail as TransformLatestFlow, target as FlowCollector<*>, value, null)
                )
            }
            1 -> {
                // Conta interações ativas e redesenha o nó quando um dos estados muda
                val interaction = value as Interaction
                val focusCount = detail as CountHolder
                val hoverCount = context as CountHolder
                val pressCount = state as CountHolder
                // The counters are not clamped: a Release with no earlier Press makes the count
                // negative. The > 0 checks below read a negative count as inactive.
                when (interaction) {
                    is PressInteraction.Press -> pressCount.count++
                    is PressInteraction.Release -> pressCount.count--
                    is PressInteraction.Cancel -> pressCount.count--
                    is HoverInteraction.Enter -> hoverCount.count++
                    is HoverInteraction.Exit -> hoverCount.count--
                    is FocusInteraction.Focus -> focusCount.count++
                    is FocusInteraction.Unfocus -> focusCount.count--
                }
                val pressed = pressCount.count > 0
                val hovered = hoverCount.count > 0
                val focused = focusCount.count > 0
                val node = target as DebugIndicationNode
                // Redraws at most once, even when several flags flip. For example, a press while
                // hovered changes only isPressed.
                var invalidate = false
                if (node.isPressed != pressed) {
                    node.isPressed = pressed
                    invalidate = true
                }
                if (node.isHovered != hovered) {
                    node.isHovered = hovered
                    invalidate = true
                }
                if (node.isFocused != focused) {
                    node.isFocused = focused
                    invalidate = true
                }
                if (invalidate) {
                    node.invalidateDraw()
                }
            }
            2 -> onInteraction(value as Interaction)
            else -> onTableVersions(value as IntArray)
        }
    }
}
