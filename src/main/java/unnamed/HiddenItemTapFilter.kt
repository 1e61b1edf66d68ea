/*
 * Swallows taps on lazy-list items that are mostly scrolled out of view, so that a barely visible
 * edge item is not clicked by accident. The loop never ends on its own. For each gesture it waits
 * on the Initial pass for a down and then for the first pointer's up, and counts the gesture as a
 * tap only if the pointer moved less than touch slop. It then finds the visible item under the
 * down point in the list state's layout info, and consumes the up when fewer than threshold pixels
 * of that item show.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUp

class HiddenItemTapFilter(
    private val source: LazyListState,
    private val threshold: Float,
) {

    /** Runs as the body of an awaitPointerEventScope, which restricts its calls to its receiver. */
    suspend fun AwaitPointerEventScope.invoke() {
        while (true) {
            // The Initial pass sees events before child elements, so consuming the up can stop
            // their click handling. Only the first pointer is tracked.
            val downPosition = awaitPointerEvent(PointerEventPass.Initial).changes.first().position
            var up: PointerInputChange
            do {
                // Events before the up are not consumed, so children still receive them.
                up = awaitPointerEvent(PointerEventPass.Initial).changes.first()
            } while (!up.changedToUp())

            // Only taps count, not drags
            if ((up.position - downPosition).getDistance() < viewConfiguration.touchSlop) {
                // Layout info is read at the up, so it reflects any scrolling done during the
                // gesture.
                var items = source.layoutInfo.visibleItemsInfo
                if (items.size > 1) {
                    // Only the edge items can be partly hidden
                    items = listOf(items.first(), items.last())
                }

                // Both ends are inclusive: an item with offset 100 and size 200 matches y from 100
                // to 300. A tap in a gap or in padding matches nothing and passes through.
                val item = items.firstOrNull {
                    it.offset <= downPosition.y && downPosition.y <= it.size + it.offset
                }

                if (item != null) {
                    val offset = item.offset
                    // Swallow the tap when less than [threshold] of the item is visible
                    val hidden = if (offset > 0) {
                        // The item starts below the top, so it needs threshold pixels before the
                        // viewport bottom. E.g. height 1000, offset 950, threshold 100 gives 1050,
                        // so hidden.
                        !(offset + threshold <= source.layoutInfo.viewportSize.height) || !(item.size >= threshold)
                    } else {
                        // The item starts above the top, so visible height is size + offset. E.g.
                        // 300 + (-250) = 50 < 100, so hidden.
                        !(item.size + item.offset >= threshold)
                    }
                    if (hidden) {
                        up.consume()
                    }
                }
            }
        }
    }
}
