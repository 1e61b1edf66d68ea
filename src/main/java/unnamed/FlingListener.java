/*
 * Turns fling gestures into focus moves on the owner's view and reports every gesture callback as
 * handled. Mode 1 reacts only to mostly horizontal flings and mode 2 only to mostly vertical ones,
 * and a disabled owner ignores flings.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FlingListener implements GestureDetector.OnGestureListener {
    public final GestureOwner owner;

    public FlingListener(GestureOwner owner) {
        this.owner = owner;
    }

    @Override public final boolean onDown(MotionEvent e) { return true; }
    @Override public final void onShowPress(MotionEvent e) {}
    @Override public final boolean onSingleTapUp(MotionEvent e) { return true; }
    @Override public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return true; }
    @Override public final void onLongPress(MotionEvent e) {}

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        GestureOwner owner = this.owner;
        ComposeHost host = (ComposeHost) owner.host;
        if (owner.disabled) {
            return true;
        }
        int direction;
        // Only the axis with the larger speed counts, so equal magnitudes move nothing, and modes
        // other than 1 and 2 never move focus.
        if (owner.mode == 1) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // Positive velocity gives direction 1 and negative gives 2; velocityX 300 with
                // velocityY -100 in mode 1 moves in direction 1.
                direction = velocityX > 0.0f ? 1 : 2;
                ((FocusMover) host.view.getFocusOwner()).move(direction);
            }
        } else if (owner.mode == 2 && Math.abs(velocityY) > Math.abs(velocityX)) {
            direction = velocityY > 0.0f ? 1 : 2;
            ((FocusMover) host.view.getFocusOwner()).move(direction);
        }
        // Disabled and ignored flings also return true.
        return true;
    }
}
