/*
 * Gesture listener that records, in the public DoubleTap flag, whether the last double tap or
 * fling it saw was a double tap.
 */
package talbevan.com.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class  DoubleTapGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * Pixel distances and, for velocity, pixels per second, the units GestureDetector reports.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    public boolean DoubleTap = false;

    /**
     * Returning true marks the event as handled; the flag stays true until a fling clears it.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        DoubleTap = true;
        return true;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        DoubleTap = false;

        // Any exception in the checks is swallowed, so the result always comes from the
        // superclass.
        try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
            if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
                    && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
            } else if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
                    && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
            }
        } catch (Exception e) {
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
