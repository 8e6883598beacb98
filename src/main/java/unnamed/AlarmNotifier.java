/*
 * Posts system notifications for two kinds of events: free-form push messages and device alarms.
 * The one enum instance keeps the NotificationManager and must be set up by init first, which on
 * API 26 and later also creates channel "1000"; both notify methods throw a RuntimeException
 * otherwise. Each notification opens MainViewActivity with the extras "AlarmType" and "AlarmData",
 * the latter holding the event as Gson JSON. A push always uses id 65540, so a new push replaces
 * the last one, while alarms rotate through ids 65537 to 65539, so up to three alarms can show at
 * once.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public enum AlarmNotifier {
    INSTANCE;

    /**
     * Last alarm notification id handed out; starting at 65536 makes the first alarm use 65537.
     */
    private int baseNotifyId = 65536;
    private NotificationManager notificationManager = null;
    /**
     * Set only inside the synchronized block in init; being volatile lets the notify methods check
     * it without taking the lock.
     */
    private volatile boolean initialized = false;

    public void init(Context context){
        synchronized (this){
            // Only the first call does the setup; later calls, even with another Context, change
            // nothing.
            if(!initialized){
                notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                initialized = true;
                // Notification channels exist only from API 26; the id "1000" here must match the
                // one the API 26 builders below pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("1000",
                            context.getResources().getString(R.string.Guide_Page_Alarm_Notify_Push),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    public void notifyPush(Context context, PushMessage msg){
        if(!initialized){ throw new RuntimeException("this is not init!"); }
        Intent it = new Intent(context, MainViewActivity.class);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        long now = System.currentTimeMillis();
        String jsonData = new Gson().toJson(msg);
        it.putExtra("AlarmType", "ADMsg");
        it.putExtra("AlarmData", jsonData);
        // The request code is the fixed push id 65540. FLAG_UPDATE_CURRENT replaces the extras of
        // the previous push only.
        PendingIntent pi = PendingIntent.getActivity(context, 65540, it, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.cancel(65540);
        // From API 26 a channel id is required, so the platform builder is used; older systems use
        // NotificationCompat with no channel and a different small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder mBuilder = new Notification.Builder(context, "1000");
            mBuilder.setSmallIcon(R.drawable.icon2)
                    .setContentTitle(msg.title)
                    .setContentText(msg.content)
                    .setWhen(now).setContentIntent(pi)
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);
            notificationManager.notify(65540, mBuilder.build());
        } else {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon58)
                    .setContentTitle((CharSequence) msg.title)
                    .setContentText((CharSequence) msg.content)
                    .setWhen(now).setContentIntent(pi).setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);
            notificationManager.notify(65540, b.build());
        }
    }

    public void notifyAlarm(Context context, AlarmInfo alarm){
        if(!initialized){ throw new RuntimeException("this is not init!"); }

        // A null or muted alarm produces no notification and leaves baseNotifyId unchanged.
        if(null != alarm && !alarm.muted) {
            Intent it = new Intent(context, MainViewActivity.class);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            ArrayList ai = new ArrayList<>();

            // For these five types the channel list is cut down to the one channel that fired, so
            // the title names only that channel; for example channels [1, 3, 4] with channel 3
            // becomes [3]. The passed AlarmInfo itself is changed.
            if (alarm.type.equals("motion") || alarm.type.equals("osc") || alarm.type.equals("avd") || alarm.type.equals("tripwire") || alarm.type.equals("pea")) { ai.add(alarm.channel); alarm.channels.clear(); alarm.channels.addAll(ai); }

            // The shown time defaults to now and is replaced by alarm.time, read through its
            // local-time string; if that string does not parse, the current time stays.
            long now = TextUtil.getCurrentTime();
            try {
                SimpleDateFormat dateFormat = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateFormat.parse(TextUtil.toLocalTimeString(alarm.time));
                now = date.getTime();
            } catch (ParseException e) { e.printStackTrace(); }
            // Serialized after the channel rewrite, so the extras carry the narrowed list.
            String jsonData = new Gson().toJson(alarm);
            it.putExtra("AlarmType", "DevAlarm");
            it.putExtra("AlarmData", jsonData);
            // The id doubles as the PendingIntent request code, so each of the three slots keeps
            // its own intent, and FLAG_UPDATE_CURRENT swaps in this alarm's extras when a slot is
            // reused.
            baseNotifyId = nextNotifyId(baseNotifyId);
            PendingIntent pi = PendingIntent.getActivity(context, baseNotifyId, it, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager.cancel(baseNotifyId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder mBuilder = new Notification.Builder(context, "1000");
                mBuilder.setSmallIcon(R.drawable.icon2)
                        .setContentTitle(PlayerConstants.getAlarmTitle(context, alarm.type, alarm.deviceName, alarm.channels))
                        .setContentText(AppConfig.format("%s", PlayerConstants.getAlarmContent(context, alarm)))
                        .setWhen(now).setContentIntent(pi)
                        .setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);
                // This type shows the alarm's own messageText instead of the text built by
                // PlayerConstants.
                if (alarm.type.equals("expiredAlarmMsg")) {
                    mBuilder.setContentText(AppConfig.format("%s", alarm.messageText));
                }
                // A non-empty sound name switches the defaults to DEFAULT_ALL, adding the default
                // sound and vibration; an empty one keeps lights only.
                if (!alarm.soundName.equals("")) {
                    mBuilder.setDefaults(Notification.DEFAULT_ALL);
                }
                notificationManager.notify(baseNotifyId, mBuilder.build());
            } else {
                NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon58)
                        .setContentTitle((CharSequence) PlayerConstants.getAlarmTitle(context, alarm.type, alarm.deviceName, alarm.channels))
                        .setContentText((CharSequence) AppConfig.format("%s", PlayerConstants.getAlarmContent(context, alarm)))
                        .setWhen(now).setContentIntent(pi).setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);
                if (alarm.type.equals("expiredAlarmMsg")) {
                    b.setContentText((CharSequence) AppConfig.format("%s", alarm.messageText));
                }
                if (!alarm.soundName.equals("")) {
                    b.setDefaults(Notification.DEFAULT_ALL);
                }
                notificationManager.notify(baseNotifyId, b.build());
            }
        }
    }

    /**
     * Cycles 65537, 65538, 65539 and back: from 65536 the next is 65537, and from 65539 it wraps
     * to 65537, so alarm ids never reach the push id 65540.
     */
    private int nextNotifyId(int current){
        return current >= 65539?65537:current + 1;
    }
}
