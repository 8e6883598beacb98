package com.beldevo.skin;

import android.content.Context;
import android.widget.TextView;

/**
 * The title line of a settings panel: a text view whose text is the title of the page shown.
 */
public class UITextView extends TextView {
    public UITextView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
