package com.beldevo.skin;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The skin's busy indicator: an indeterminate spinner shown over a view while its content loads
 * (the playback page's frame gallery while a preview frame is fetched).
 */
public class UIProgressBar extends ProgressBar {
    public UIProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
