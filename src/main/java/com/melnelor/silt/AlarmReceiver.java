/*
 * Posts a fixed notification each time a broadcast arrives; tapping it opens Silt_androidActivity
 * on top of that activity's declared parent back stack.
 */
package com.melnelor.silt;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.ic_bulb4)
        .setContentTitle("My notification")
        .setContentText("Hello World!");
        Intent resultIntent = new Intent(context, Silt_androidActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
        stackBuilder.addParentStack(Silt_androidActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every alarm reuses the same pending intent
        // and updates its extras instead of creating another.
        PendingIntent resultPendingIntent =
            stackBuilder.getPendingIntent(
                0,
            PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so a later alarm replaces the notification already shown
        // instead of adding a second one.
        mNotificationManager.notify(0, mBuilder.getNotification());
    }
}
