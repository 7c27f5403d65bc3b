/*
 * Turns an alarm broadcast into a system notification. The message, notification id and title come
 * from the intent extras, and a per-id boolean in the NOTIFICATION preferences decides whether to
 * post; posting resets that flag. The notification opens LauncherActivity when tapped and is built
 * in one of three ways depending on the Android version. Exceptions thrown along the way are
 * caught and printed, so none escape onReceive.
 */
package com.example.jovanristic.stickynotes.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.LauncherActivity;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Kept as a field but fetched afresh on every broadcast.
     */
    NotificationManager nm;
    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            String text = "";
            String appName = "";
            int id = 0;
            // Without extras the text and title stay empty and the id stays 0.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                text = bundle.getString("alarm_message");
                id = bundle.getInt("idNotification");
                appName = bundle.getString("app_name");
            }
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            int color = context.getResources().getColor(
                            R.color.buttonBackground);

            SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
            // The key is the id as a string, e.g. id 7 reads "7"; an id with no stored entry reads
            // as true.
            boolean canShowNotification = sharedPreferences.getBoolean(Integer.toString(id), true);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Posts only when the stored flag is false or the id is 45; in every other case,
            // including an id never stored, the broadcast does nothing more.
            if (!canShowNotification || id == 45) {
                // Resets the flag to true right away, so a later alarm for the same id stays
                // silent until the flag is set to false again.
                editor.putBoolean(Integer.toString(id), true);
                editor.apply();

                Intent intentRun = new Intent(context, LauncherActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing LauncherActivity at the top of the
                // task instead of stacking a new copy.
                intentRun.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentRun, 0);
                Notification notify;

                Notification.Builder builder = new Notification.Builder(context);
                // Channels exist from API 26 on; there vibration, sound and lights come from the
                // channel, so they are set on the builder only for older versions. The default
                // importance plays the sound.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel("some_channel_id", appName, NotificationManager.IMPORTANCE_DEFAULT);
                    // The pattern alternates off and on times in milliseconds: wait 0, vibrate
                    // 200, pause 50, and so on, giving three pulses in all.
                    channel.setVibrationPattern(new long[]{0, 200, 50, 200, 50, 200});
                    nm.createNotificationChannel(channel);
                    notify = builder.setContentIntent(contentIntent)
                            .setSmallIcon(R.mipmap.ic_notification).setTicker(text)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                            .setContentTitle(appName).setContentText(text)
                            .setColor(color)
                            .setChannelId("some_channel_id")
                            .build();
                }else if (Build.VERSION.SDK_INT >= 21) {
                    notify = builder.setContentIntent(contentIntent)
                            .setSmallIcon(R.mipmap.ic_notification).setTicker(text)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                            .setContentTitle(appName).setContentText(text).setColor(color)
                            .setVibrate(new long[]{0, 200, 50, 200, 50, 200})
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setLights(color, 1000, 1000)
                            .build();
                }else{
                    notify = builder.setContentIntent(contentIntent)
                            .setSmallIcon(R.mipmap.ic_notification).setTicker(text)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                            .setContentTitle(appName).setContentText(text)
                            .setVibrate(new long[]{0, 200, 50, 200, 50, 200})
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setLights(color, 1000, 1000)
                            .build();
                }

                // Posting again with the same id replaces the earlier notification rather than
                // adding a second one.
                nm.notify(id, notify);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
