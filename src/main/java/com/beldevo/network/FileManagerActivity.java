package com.beldevo.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hifocus.velocity.R;

/**
 * The file manager: the pictures and recordings the app saved on the phone. It opens on the kind
 * of file its open mode names (1: those of the live view), given when it is started or kept with
 * setOpenMode for the next time.
 */
public class FileManagerActivity extends Activity {
    private static final String EXTRA_OPEN_MODE = "openMode";
    private static final String PREFERENCES = "FileManager";

    /** The mode this page was opened in. */
    private int openMode = 0;

    /** Opens the file manager from activity in openMode. */
    public static void start(Activity activity, int openMode) {
        setOpenMode(activity, openMode);
        activity.startActivity(new Intent(activity, FileManagerActivity.class).putExtra(EXTRA_OPEN_MODE, openMode));
    }

    /** The playback page's name of start. */
    public static void launch(Activity activity, int openMode) {
        start(activity, openMode);
    }

    /** Keeps the mode the file manager opens in next. */
    public static void setOpenMode(Activity activity, int openMode) {
        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(EXTRA_OPEN_MODE, openMode).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.openMode = getIntent().getIntExtra(EXTRA_OPEN_MODE,
                getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(EXTRA_OPEN_MODE, 0));
        setTitle(R.string.FileManager_Title);
    }
}
