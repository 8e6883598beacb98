package unnamed;

import com.hifocus.velocity.R;
import android.view.animation.AnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.View;
import android.view.MotionEvent;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.UITextView;

/**
 * The base of the panels that name it: BaseActivityView's helpers, and the title line of the
 * live settings panels.
 */
public class BaseView extends BaseActivityView {
    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, MainViewActivity activity) {
        super(context, activity);
    }

    /** A UITextView (a panel's title line) with its colour, size in sp and gravity. */
    public UITextView addUITextView(Context context, ViewGroup parent, String text, int color, float textSize, int gravity, int w, int h, int x, int y, int mode) {
        UITextView view = new UITextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(textSize);
        view.setGravity(gravity);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** Takes the taps that reach a panel's background, so that they go no further down. */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /** How a second page (see playEnterAnimation) goes: the first page's animation and its own. */
    public Animation contentExitAnimation = null;
    public Animation detailExitAnimation = null;

    /**
     * Slides detail, a second page over content, in from the right, and makes the animations
     * that take it out again (contentExitAnimation keeps content as it is, detailExitAnimation
     * slides detail out to the right). The host's busy is cleared while it slides in.
     */
    public void playEnterAnimation(View content, View detail) {
        Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        enter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (pushCallback != null) {
                    pushCallback.busy = false;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pushCallback != null) {
                    pushCallback.busy = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.detailExitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        this.contentExitAnimation = new AlphaAnimation(1f, 1f);
        this.contentExitAnimation.setDuration(this.detailExitAnimation.getDuration());
        content.clearAnimation();
        detail.startAnimation(enter);
    }
}
