package com.beldevo.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * Watches, while the app runs, for the moments it leaves the user's sight: the screen going off
 * and the home or recent-apps key (the system's close-system-dialogs broadcast and its reason).
 * Each is passed on to the app's pages as ACTION_APP_STATUS, which AppStatusRecevier hears, so a
 * page that comes back afterwards shows the gesture lock.
 */
public class AppStatusService extends Service {
    /** The app's own broadcast: it left the user's sight. */
    public static final String ACTION_APP_STATUS = "com.hifocus.velocity.APP_STATUS";

    private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if (!"homekey".equals(reason) && !"recentapps".equals(reason)) {
                    return;
                }
            }
            sendBroadcast(new Intent(ACTION_APP_STATUS).setPackage(getPackageName()));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.systemReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.systemReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.systemReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
