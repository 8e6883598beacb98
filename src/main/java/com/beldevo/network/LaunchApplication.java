package com.beldevo.network;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.beldevo.feedback.BurialPointUtil;

import com.hifocus.velocity.R;

import unnamed.AlarmNotifier;
import unnamed.AppConfig;
import unnamed.DeviceManager;

/**
 * The application: fills the global settings before any page is made.
 */
public class LaunchApplication extends Application {
    private static LaunchApplication instance = null;

    public static LaunchApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.loginTime = System.currentTimeMillis();
        AppConfig.startTime = AppConfig.loginTime;
        try {
            AppConfig.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppConfig.appVersion = "";
        }
        AppConfig.firmwareVersion = Build.VERSION.RELEASE;
        AppConfig.mobileDevMcc = String.valueOf(getResources().getConfiguration().mcc);
        AppConfig.appName = getString(R.string.app_name);
        AppConfig.storagePath = Environment.getExternalStorageDirectory().getPath();
        AppConfig.privacyAgreed = getSharedPreferences(getString(R.string.app_name) + AppConfig.prefsSuffix, 0).getBoolean(AppConfig.PRIVACY_AGREED_KEY, false);
        AppConfig.dataDir = getFilesDir().getPath() + "/";
        AppConfig.rootPath = getFilesDir().getPath();
        AppConfig.gestureLockEnabled = !new DeviceManager(this).getGesturePassword().equals("");
        BurialPointUtil.getInstance().init(this);
        AlarmNotifier.INSTANCE.init(this);
    }
}
