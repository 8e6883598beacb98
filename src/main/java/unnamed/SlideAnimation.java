package unnamed;

import android.view.animation.TranslateAnimation;

/**
 * A panel sliding in or out along one axis, by the distance given in pixels.
 */
public class SlideAnimation extends TranslateAnimation {
    public SlideAnimation(float fromX, float toX, float fromY, float toY, long durationMillis) {
        super(fromX, toX, fromY, toY);
        setDuration(durationMillis);
    }
}
