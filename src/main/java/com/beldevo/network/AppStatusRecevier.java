package com.beldevo.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import unnamed.StatusListener;

/**
 * Hears AppStatusService's ACTION_APP_STATUS for a page and tells its listener, between
 * register() and unregister().
 */
public class AppStatusRecevier extends BroadcastReceiver {
    private final Context context;
    private final StatusListener listener;
    private boolean registered = false;

    public AppStatusRecevier(Context context, StatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(AppStatusService.ACTION_APP_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this, filter);
        }
        this.registered = true;
    }

    public void unregister() {
        if (this.registered) {
            this.context.unregisterReceiver(this);
            this.registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.listener.onStatusChanged();
    }
}
