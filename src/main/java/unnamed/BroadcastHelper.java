package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.beldevo.network.LaunchApplication;

/**
 * The app's own broadcasts between its pages (LocalBroadcastManager of the application): send an
 * action, and receive one with a listener until it is unregistered.
 */
public class BroadcastHelper {
    /** Told each broadcast of the action it was registered for. */
    public interface OnReceiveListener {
        void onReceive(Intent intent);
    }

    /** Starts telling listener the broadcasts of action; the receiver returned unregisters it. */
    public static BroadcastReceiver register(String action, final OnReceiveListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onReceive(intent);
            }
        };
        LocalBroadcastManager.getInstance(LaunchApplication.getInstance()).registerReceiver(receiver, new IntentFilter(action));
        return receiver;
    }

    public static void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(LaunchApplication.getInstance()).unregisterReceiver(receiver);
    }

    /** Sends intent to the receivers of its action. */
    public static void send(Intent intent) {
        LocalBroadcastManager.getInstance(LaunchApplication.getInstance()).sendBroadcast(intent);
    }
}
