package com.beldevo.skin.playback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;

/**
 * The playback page's operation bar: the device (channel selector), audio, split, record type and
 * date buttons in a row; a tap goes to the OperationCallback. Each button has a state: 0 normal,
 * 1 on (its panel open, the sound on), 2 disabled.
 */
public class PlaybackOperationView extends LinearLayout {
    /** What the page is told by the operation bar. */
    public interface OperationCallback {
        void onDeviceSelect();

        void onAudioClick();

        /** The split button (the view tapped, to show the split popup by). */
        void onDivisionModeClick(View data);

        void onRecordTypeClick();

        void onDateClick();
    }

    private static final int DEVICE = 0, AUDIO = 1, MODE = 2, EVENT = 3, DATE = 4;
    /** The words' colours by state, on the page's blue bar: white, amber when on, light grey when disabled. */
    private static final int[] COLORS = {Color.WHITE, Color.rgb(255, 213, 79), Color.LTGRAY};

    private final TextView[] buttons = new TextView[5];
    private final int[] states = new int[5];
    private OperationCallback callback;

    public PlaybackOperationView(Context context) {
        super(context);
    }

    /** Builds the buttons, all in state 0. */
    public void initView() {
        int[] names = {R.string.Local_Preview_Device, R.string.Configure_Record_RB_Audio, R.string.Configure_NVMS_Record_Mode,
                R.string.ServerNVMS9000_Record_Type, R.string.Configure_NVMS_Basic_DateTime};
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < this.buttons.length; i++) {
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(names[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(index, v);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            this.buttons[i] = button;
            setState(i, 0);
        }
    }

    private void onButton(int index, View view) {
        if (this.callback == null || this.states[index] == 2) {
            return;
        }
        if (index == DEVICE) {
            this.callback.onDeviceSelect();
        } else if (index == AUDIO) {
            // The page sets the state back to 0 when the sound cannot be switched on.
            setAudioState(this.states[AUDIO] == 1 ? 0 : 1);
            this.callback.onAudioClick();
        } else if (index == MODE) {
            setModeState(1);
            this.callback.onDivisionModeClick(view);
        } else if (index == EVENT) {
            setEventState(1);
            this.callback.onRecordTypeClick();
        } else {
            setCalendarState(1);
            this.callback.onDateClick();
        }
    }

    private void setState(int index, int state) {
        this.states[index] = state;
        if (this.buttons[index] != null) {
            this.buttons[index].setTextColor(COLORS[state]);
        }
    }

    public void setCallback(OperationCallback callback) {
        this.callback = callback;
    }

    public void setDeviceState(int state) {
        setState(DEVICE, state);
    }

    public void setAudioState(int state) {
        setState(AUDIO, state);
    }

    public void setModeState(int state) {
        setState(MODE, state);
    }

    /** The record type button: 2 while the selected window's device has no record types. */
    public void setEventState(int state) {
        setState(EVENT, state);
    }

    public void setCalendarState(int state) {
        setState(DATE, state);
    }

    /** Whether the record type button may be used (not disabled). */
    public boolean getEventEnable() {
        return this.states[EVENT] != 2;
    }

    /** Portrait (true): the whole row; full screen: the device button is left out (the list is beside). */
    public void setNormalLayout(boolean normal) {
        this.buttons[DEVICE].setVisibility(normal ? VISIBLE : GONE);
    }
}
