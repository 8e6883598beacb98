package com.beldevo.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.io.File;

import unnamed.BroadcastHelper;
import unnamed.FileSearchHelper;

/**
 * Shows a picture on the whole page with its name above it. A picture of the app's own (not one
 * picked from another app) can be deleted here; its deletion is broadcast as "delete.img.video"
 * with its path in "imgPath", so the lists showing it drop it.
 */
public class BigImageActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_PATH = "imgPath";
    private static final String EXTRA_NAME = "imgName";
    private static final String EXTRA_PICKED = "picked";

    private String path;

    /** Opens the picture at path, titled name; picked tells a picture of another app's (kept). */
    public static void start(Context context, String path, String name, boolean picked) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra(EXTRA_PATH, path).putExtra(EXTRA_NAME, name).putExtra(EXTRA_PICKED, picked);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.big_image_layout);
        path = getIntent().getStringExtra(EXTRA_PATH);
        ((TextView) findViewById(R.id.tv_image_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        ((ImageView) findViewById(R.id.iv_big_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.iv_image_back).setOnClickListener(this);
        View delete = findViewById(R.id.iv_image_delete);
        delete.setVisibility(getIntent().getBooleanExtra(EXTRA_PICKED, false) ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_image_delete && new File(path).delete()) {
            FileSearchHelper.clearCache();
            BroadcastHelper.send(new Intent("delete.img.video").putExtra("imgPath", path));
        }
        finish();
    }
}
