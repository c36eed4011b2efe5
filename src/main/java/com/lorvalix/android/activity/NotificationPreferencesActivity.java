/*
 * Fetches the user's notification settings from the server once the user is authorized, shows them
 * as four toggles, and sends the whole set back whenever a toggle changes. onAuthorized inflates
 * the layout, binds the toggles and starts the fetch. The fetch's onSuccess calls setPreferences,
 * which sets each toggle's checked state before attaching its listener, so filling in the server
 * values triggers no save. Every listener calls savePreferences, which copies all four toggle
 * states into the shared preferences object and sends it in a single update.
 */
package com.lorvalix.android.activity;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.dto.fanatic.UserNotificationPreferences;

/**
 * Notification preferences screen
 */
public class NotificationPreferencesActivity extends FanaticFragmentActivity
{
    /**
     * Null until the fetch in requestNotificationPreferences succeeds. The toggles only get
     * listeners after that, so savePreferences always has an object to update.
     */
    private UserNotificationPreferences userNotificationPreferences;
    private ToggleButton endOfGameScores;
    private ToggleButton friendComments;
    private ToggleButton startOfGame;
    private ToggleButton weeklyEmail;

    @Override
    protected void onAuthorized ()
    {
        super.onAuthorized();

        setContentView(R.layout.notification_preferences);
        Utils.createSlidingMenuInstance(this, this);
        // The views must be bound before the fetch starts, because setPreferences runs later from
        // onSuccess and reads all four toggle fields.
        findIds();
        requestNotificationPreferences();
    }

    private void requestNotificationPreferences ()
    {
        new FanaticAsyncRequest(this)
        {
            /**
             * The work done on a background thread
             *
             * @throws Exception
             */
            @Override
            public void onRequest () throws Exception
            {
                super.onRequest();
                // Assigned on the background thread; the UI touches it only afterwards, in
                // onSuccess, through setPreferences.
                userNotificationPreferences = Users.getUserNotificationPreferences();
            }

            /**
             * Work done on the UI thread after request success
             */
            @Override
            public void onSuccess ()
            {
                super.onSuccess();
                setPreferences();
            }
        }.setProgressMessage("Retrieving Notification Preferences...").execute();
    }

    private void findIds ()
    {
        endOfGameScores = (ToggleButton) findViewById(R.id.end_of_game_scores);
        friendComments = (ToggleButton) findViewById(R.id.friend_comments);
        startOfGame = (ToggleButton) findViewById(R.id.start_of_game);
        weeklyEmail = (ToggleButton) findViewById(R.id.weekly_email);
    }

    private void setPreferences ()
    {
        // The checked state is set while no listener is attached, so the initial values do not
        // fire savePreferences; attaching the listener first would send an update for each toggle
        // whose state changed during loading.
        endOfGameScores.setChecked(userNotificationPreferences.getEndOfGameScore());
        endOfGameScores.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
            {
                savePreferences();
            }
        });

        friendComments.setChecked(userNotificationPreferences.getFriendComments());
        friendComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
            {
                savePreferences();
            }
        });

        startOfGame.setChecked(userNotificationPreferences.getStartOfGame());
        startOfGame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
            {
                savePreferences();
            }
        });

        weeklyEmail.setChecked(userNotificationPreferences.getWeeklyEmail());
        weeklyEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
            {
                savePreferences();
            }
        });
    }

    /**
     * Each toggle change starts its own request, and all four values are sent every time, so the
     * server receives the complete current state rather than only the toggle that changed.
     */
    public void savePreferences ()
    {
        new FanaticAsyncRequest(this)
        {
            /**
             * The work done on a background thread
             *
             * @throws Exception
             */
            @Override
            public void onRequest () throws Exception
            {
                super.onRequest();
                // The toggle states are read when the request runs rather than when the click
                // happened, so the update reflects whatever the toggles show at that moment.
                userNotificationPreferences.setEndOfGameScore(endOfGameScores.isChecked());
                userNotificationPreferences.setFriendComments(friendComments.isChecked());
                userNotificationPreferences.setStartOfGame(startOfGame.isChecked());
                userNotificationPreferences.setWeeklyEmail(weeklyEmail.isChecked());

                // The object updated here is the same one fetched earlier, so any fields these
                // four setters do not touch go back to the server as they were received.
                Users.updateUserNotificationPreferences(userNotificationPreferences);
            }
        }.setProgressMessage("Saving Notification Preferences...").execute();
    }
}
