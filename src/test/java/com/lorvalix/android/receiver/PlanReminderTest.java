package com.lorvalix.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.GameActivity;
import com.lorvalix.android.activity.GameScreenTest;
import com.lorvalix.client.api.plans.Plans;
import com.lorvalix.client.dto.request.NewPlan;
import com.lorvalix.standin.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanReminderTest {

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    @Test
    public void theReminderAlarmPostsANotificationThatOpensThePlansGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game server is started before signing in, the same order PlanStepsTest's setUp uses.
        GameScreenTest.server();
        Screens.signIn(app, "Ned");
        NewPlan plan = new NewPlan();
        plan.setMatchupId(1006);
        plan.setPrivateVenue(true);
        // The created plan's id travels through the alarm, the notification id and the PlanId
        // extra.
        long planId = Plans.createPlan(plan).getPlanId();
        Utils.addAlarmPushNotification(app, planId, 1234L, "NGA at ARG is starting", "Click to check-in.");

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Pulls the broadcast intent out of the scheduled alarm's PendingIntent and hands it
        // straight to onReceive.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new FanaticAlarmReceiver().onReceive(app, fired);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) planId);
        assertEquals("NGA at ARG is starting", shadowOf(notification).getContentTitle().toString());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Opening the notification's intent must land on the plan's game, showing the Plans Made
        // label and NGA as the away team.
        assertEquals(planId, open.getLongExtra("PlanId", 0));
        GameActivity game = GameScreenTest.open(open);
        assertEquals("Plans Made", ((TextView) game.findViewById(R.id.game_feed_left_label)).getText().toString());
        assertEquals("NGA", ((TextView) game.findViewById(R.id.awayTeamName)).getText().toString());
    }
}
