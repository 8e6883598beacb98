/*
 * Test screen that builds an AbsoluteLayout in code and places inflated layouts at pixel positions
 * worked out from AppConfig's screen size. onCreate adds one half-screen panel; each orientation
 * change reported as true adds a bottom bar.
 */
package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.hifocus.velocity.R;

import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.DensityUtil;

public class TestActivity extends BaseActivity{

    private AbsoluteLayout rootLayout = null;

    public static void start(Context context){
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout is built only while rootLayout is still null, on the first onCreate of this
        // instance.
        if(rootLayout == null){

            // 建立容器
            rootLayout = new AbsoluteLayout(this);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));

            rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT,
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));


            View childView = View.inflate(this, R.layout.add_land_left_on_vedio_layout, null);
            // 设置子控件
            childView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 0, AppConfig.screenWidth / 2));

            // 添加子控件
            rootLayout.addView(childView);

            setContentView(rootLayout);

        }

    }

    @Override
    public void onOrientationChanged(boolean orientationState, Configuration newConfig) {
        if(orientationState){
            View childView = View.inflate(this, R.layout.main_landscape_bottom_layout, null);
            // A full-width bar 44dp tall, placed 100dp above the bottom of the screen.
            childView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 44.0F), 0, AppConfig.screenHeight - DensityUtil.dpToPx(this, 100.0F)));

            rootLayout.addView(childView);

        }

    }
}
