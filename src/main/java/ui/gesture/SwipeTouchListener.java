/*
 * Turns flings on a view into four swipe callbacks. onTouch passes every touch to a
 * GestureDetector, whose onFling picks the dominant axis, checks distance and speed, and calls one
 * of the empty hooks that a subclass overrides. The listener itself never consumes a touch.
 */
package ui.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches a view's touches for flings and reports them as swipes. Screens override the swipe
 * callbacks they need; the others do nothing.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * These are the minimum travel along the dominant axis, in MotionEvent coordinates, and the
     * minimum fling speed. Both must be strictly exceeded.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without the down event there is no start point, so no distance can be measured
                // and the fling is ignored.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger offset decides the axis. For example, dx = -150 and dy = 40 is
                // horizontal, and with a speed above 100 it calls onSwipeLeft. A tie goes to the
                // vertical branch.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                        if (dx > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(dy) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    // Vertical swipes fire their hook but fall through to return false, so onTouch
                    // leaves the event as it is.
                    if (dy > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Every event still reaches the view, so taps, long presses and scrolling keep working. A
     * sideways swipe reaches it as a cancel, so it does not also click the row under the finger.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.gestureDetector.onTouchEvent(event)) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return false;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
