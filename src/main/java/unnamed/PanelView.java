package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

/**
 * The talk panel, shown in a PopupWindow while the phone talks to a device: the device's name,
 * the level of the sound, the choice between holding the phone to the ear and hands-free,
 * and a button that ends the talk. It lays out for portrait or for the left column of landscape.
 */
public class PanelView extends BaseActivityView {
    /** Told when the talk is ended and when the user picks a mode. */
    public interface PanelCallback {
        void onClose();

        /** MODE_EAR or MODE_HANDS_FREE. */
        void onModeSelected(int mode);
    }

    /** Held to the ear: the proximity sensor turns the screen off. */
    static final int MODE_EAR = 256;
    static final int MODE_HANDS_FREE = 257;

    private final TextView titleText;
    private final ProgressBar volumeBar;
    private final TextView earButton;
    private final TextView handsFreeButton;
    private final TextView closeButton;
    private PanelCallback callback = null;
    private boolean portrait = true;

    public PanelView(Context context, MainViewActivity activity) {
        super(context, activity);
        setBackgroundColor(getResources().getColor(R.color.camera_configure_background));
        this.titleText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.titleText.setGravity(Gravity.CENTER);
        this.volumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.volumeBar.setMax(100);
        addView(this.volumeBar);
        this.earButton = addMode(context, R.string.LiveView_Talk_Ear, MODE_EAR);
        this.handsFreeButton = addMode(context, R.string.LiveView_Talk_Hands_Free, MODE_HANDS_FREE);
        this.closeButton = addTextView(context, this, getResources().getString(R.string.LiveView_Talk_Close), 0, 0, 0, 0, 1);
        this.closeButton.setGravity(Gravity.CENTER);
        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PanelView.this.callback != null) {
                    PanelView.this.callback.onClose();
                }
            }
        });
        selectMode(MODE_HANDS_FREE);
    }

    private TextView addMode(Context context, int label, final int mode) {
        TextView view = addTextView(context, this, getResources().getString(label), 0, 0, 0, 0, 1);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(mode);
                if (PanelView.this.callback != null) {
                    PanelView.this.callback.onModeSelected(mode);
                }
            }
        });
        return view;
    }

    private void selectMode(int mode) {
        this.earButton.setTextColor(getResources().getColor(mode == MODE_EAR ? R.color.common_button_click : R.color.common_text));
        this.handsFreeButton.setTextColor(getResources().getColor(mode == MODE_HANDS_FREE ? R.color.common_button_click : R.color.common_text));
    }

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    /** The level of the sound, from 0 to 100. */
    public void setVolume(double level) {
        this.volumeBar.setProgress((int) Math.round(Math.max(0, Math.min(100, level))));
    }

    /**
     * Lays the panel out in portrait (rows across the screen) or as the left column of
     * landscape (one column), for its size.
     */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        place(getWidth(), getHeight());
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                place(getWidth(), getHeight());
            }
        });
    }

    private void place(int w, int h) {
        int row = h / 5;
        layoutView(this.titleText, w, row, 0, 0);
        layoutView(this.volumeBar, w * 4 / 5, row, w / 10, row);
        if (this.portrait) {
            layoutView(this.earButton, w / 2, row, 0, row * 2);
            layoutView(this.handsFreeButton, w / 2, row, w / 2, row * 2);
        } else {
            layoutView(this.earButton, w, row, 0, row * 2);
            layoutView(this.handsFreeButton, w, row, 0, row * 3);
        }
        layoutView(this.closeButton, w, row, 0, row * 4);
    }
}
