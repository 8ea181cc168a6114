/*
 * Turns touches on a view into vertical swipe callbacks. onTouch passes every event to a
 * GestureDetector, whose listener claims the down event and judges each fling as up, down or
 * neither. Subclasses override the two empty hooks, and a fling that is mostly horizontal, short
 * or slow calls neither of them.
 */
package originally.us.muslimworld.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeUp or onSwipeDown on a vertical fling over the view it listens to.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Vertical travel in pixels between the first and the last event of the fling, which must be
     * exceeded.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    /**
     * Compared with the vertical velocity that GestureDetector reports in pixels per second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the gesture, so the fling's later events reach this listener.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                // Vertical travel must outweigh horizontal travel and clear both thresholds. For
                // example, a fling from y 300 to y 20 at a fixed x gives distanceY -280 and
                // distanceX 0, so it passes.
                if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    // View y grows downward, so a negative distance is a swipe up.
                    if (distanceY < 0) {
                        onSwipeUp();
                    } else {
                        onSwipeDown();
                    }
                    return true;
                }
                // Returning false leaves a fling that fails the test unconsumed.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
