/*
 * Posts a notification that opens the app, and re-arms itself one day later. remind() sets a
 * one-shot RTC alarm a day ahead that broadcasts the given intent to this receiver. onReceive
 * posts the notification and calls remind() again, so the chain repeats daily as long as each
 * alarm fires.
 */
package oms.mmc.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Daily reminder of the app: remind() arms an alarm for one day later; when it fires, a
 * notification opens the app.
 */
public class RemindReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "remind";

    public static void remind(Context context, Intent intent) {
        intent.setClass(context, RemindReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the PendingIntent for an equal intent,
        // and setting an alarm with it replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a due alarm is delivered when the device next wakes.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launcher activity gets no notification, and the chain ends here because
        // remind() is not called.
        if (launch == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel is required, and creating it again with the same id does
            // not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(label)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        // The id is fixed (the channel id's hash), so each reminder replaces the one before.
        manager.notify(CHANNEL_ID.hashCode(), builder.build());
        // A fresh, empty intent, so later alarms do not carry the first intent's action or extras.
        remind(context, new Intent());
    }
}
