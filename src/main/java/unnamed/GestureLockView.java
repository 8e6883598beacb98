package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.beldevo.skin.GesturePassWordView;
import com.hifocus.velocity.R;

import java.util.List;

/**
 * The gesture lock laid over a page that comes back after the app left the user's sight. The
 * page stays covered until a pattern drawn on the pad matches the gesture password the app keeps
 * (DeviceManager.getGesturePassword, encrypted by StringEncryptor); then the lock tells the page
 * (ShareCallback.onPanelHidden), which hides it. While it is up the page is held upright.
 */
public class GestureLockView extends AbsoluteLayout {
    /** The state in which a drawing is checked against the kept password. */
    public static final int STATE_UNLOCK = 2;

    private final ShareCallback callback;
    private final Activity activity;
    private GesturePassWordView pad = null;
    private TextView hintText = null;
    private String password = "";
    private int lockState = 0;

    public GestureLockView(Context context, ShareCallback callback, Activity activity) {
        super(context);
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The lock over a page of the app's own (MainViewActivity, a BaseActivity): laid out and
     * ready for a drawing at once; the right pattern hides it and lets the page turn again.
     */
    public GestureLockView(Activity activity) {
        this(activity, new HideOnUnlock(), activity);
        ((HideOnUnlock) this.callback).lock = this;
        initialize();
        prepareLock();
        setGesturePswLockState(STATE_UNLOCK);
    }

    /** Hides the lock it belongs to when the right pattern opens it. */
    private static class HideOnUnlock implements ShareCallback {
        GestureLockView lock = null;

        @Override
        public void onPanelHidden(boolean isTimeout) {
            this.lock.setVisibility(GONE);
            this.lock.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        @Override
        public void onConfigLoaded(List<ConfigEntry> entries, String tid) {
        }

        @Override
        public void onDeviceChanged(ServerClient client, DeviceInfo info, int key) {
        }

        @Override
        public void onDeviceEvent(DeviceInfo info, int key) {
        }

        @Override
        public void onMessage(String msg, int dst) {
        }
    }

    /** Lays out the title, the hint and the pad over the whole page. */
    public void initialize() {
        removeAllViews();
        setBackgroundColor(getResources().getColor(R.color.common_background, null));
        // Taps on the lock don't reach the page under it.
        setClickable(true);
        int width = AppConfig.screenWidth;
        int height = AppConfig.screenHeight;
        int titleHeight = Dimens.titleHeight * height / 1136;
        int rowHeight = Dimens.rowHeight * height / 1136;
        int margin = Dimens.margin * width / 640;

        TextView title = new TextView(getContext());
        title.setText(getResources().getString(R.string.Local_GesturePsw_Lock));
        title.setTextColor(getResources().getColor(R.color.common_title_text, null));
        title.setTextSize(AppConfig.titleTextSize);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.common_title_bg, null));
        addView(title, new LayoutParams(width, titleHeight, 0, 0));

        this.hintText = new TextView(getContext());
        this.hintText.setTextSize(AppConfig.normalTextSize);
        this.hintText.setGravity(Gravity.CENTER);
        addView(this.hintText, new LayoutParams(width, rowHeight, 0, titleHeight + margin * 2));

        int padSize = Math.min(width - margin * 4, height - titleHeight - rowHeight - margin * 4);
        this.pad = new GesturePassWordView(getContext(), this);
        this.pad.setLayoutParams(new LayoutParams(padSize, padSize, (width - padSize) / 2, titleHeight + rowHeight + margin * 3));
        this.pad.init();
        addView(this.pad);
        this.pad.setOnCompleteListener(new GesturePassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String gesture) {
                check(gesture);
            }

            @Override
            public void onDrawStart() {
                showHint(R.string.Local_GesturePsw_Unlock, R.color.common_text);
            }

            @Override
            public void onDrawEnd() {
            }
        });
        reset();
    }

    /** Reads the kept password again and holds the page upright, ready for a drawing. */
    public void prepareLock() {
        DeviceManager manager = AppConfig.deviceManager != null ? AppConfig.deviceManager : new DeviceManager(getContext());
        this.password = manager.getGesturePassword();
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        reset();
    }

    /** STATE_UNLOCK checks each drawing against the kept password; other states only show the pad. */
    public void setGesturePswLockState(int state) {
        this.lockState = state;
    }

    /** Takes the drawing and any error off the lock. */
    public void reset() {
        if (this.pad != null) {
            this.pad.clearPath();
            showHint(R.string.Local_GesturePsw_Unlock, R.color.common_text);
        }
    }

    /** The app left the user's sight again while the lock is up: the drawing starts over. */
    public void onLockRequested() {
        reset();
    }

    /** Device news while the lock is up: the lock has nothing of a device's to show. */
    public void handleDeviceChanged(ServerClient client, DeviceInfo info, int key) {
    }

    private void check(String gesture) {
        if (this.lockState != STATE_UNLOCK) {
            return;
        }
        this.pad.clearPath();
        if (!this.password.equals("") && new StringEncryptor().encrypt(gesture, "").equals(this.password)) {
            this.callback.onPanelHidden(false);
        } else {
            showHint(R.string.Local_GesturePsw_Failed, R.color.gesture_circle_error);
            this.pad.showError();
        }
    }

    private void showHint(int text, int color) {
        this.hintText.setText(getResources().getString(text));
        this.hintText.setTextColor(getResources().getColor(color, null));
    }
}
