/*
 * Turns a received broadcast into a notification whose title and text come from intent extras.
 * Tapping it opens GameActivity carrying the same plan id.
 */
package com.lorvalix.android.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.lorvalix.android.R;
import com.lorvalix.android.activity.GameActivity;

public class FanaticAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(intent.getStringExtra("notificationTitle"));
        builder.setContentText(intent.getStringExtra("notificationText"));

        //go to the plan game details page
        Intent returnIntent = new Intent(context, GameActivity.class);
        // A missing PlanId becomes 0, so every such alarm shares request code 0 and notification
        // id 0.
        Long planId = intent.getLongExtra("PlanId", 0L);
        returnIntent.putExtra("PlanId", planId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(returnIntent);
        // The plan id is the request code, so each plan gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one. intValue keeps only the low
        // 32 bits, so ids that differ by a multiple of 2^32 map to the same code.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(planId.intValue(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // the plan id is the notification id, so a newer notification for the same plan replaces the older one
        notificationManager.notify(planId.intValue(), builder.build());
    }
}
