/*
 * Robolectric test that has BotUtil create a bundle of bots while a fan named Hal is signed in,
 * then runs BotTask from the creation callback. It waits for BotTask's success log line, then
 * checks three things: ten bots were created, Hal's fan id and token are back in BaseApi, and the
 * bots now follow Pete.
 */
package com.lorvalix.android.bot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BotToolsTest {

    /**
     * Scans the log lines Robolectric captured under the "fanatic bot" tag for an exact match, so
     * the test can poll for a line that BotTask writes.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("fanatic bot").stream().anyMatch(log -> log.msg.equals(message));
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    @Test
    public void botsAreCreatedThenEachBefriendsPeteAndTheFansLoginIsRestored() throws Exception {
        String url = StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int fan = Screens.signIn(activity, "Hal");
        String token = BaseApi.getInstance().getToken();
        // One-slot array, so the anonymous callback can store its result in a local that must stay
        // effectively final.
        BotProfile[][] created = new BotProfile[1][];
        BotUtil.createBots(BotProfile.BotBundle.GP, activity, new BotUtil.BotCallback() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onCreatedBots(BotProfile[] botProfiles) {
                created[0] = botProfiles;
                // BotTask is only started once the bots exist; the wait below ends when its "task
                // succeeded" line appears in the log.
                new BotTask(activity);
            }
        });
        Screens.waitUntil(() -> logged("task succeeded"));
        assertEquals(10, created[0].length);
        // Hal's fan id and token were saved before the bots logged in, so these two checks prove
        // the fan's own login was put back.
        assertEquals(fan, (int) BaseApi.getInstance().getFanId());
        assertEquals(token, BaseApi.getInstance().getToken());

        Login.login("pete@example.com", "fanatic1", url);
        // Signs in as Pete and counts the users who follow him without being followed back and
        // whose surname is "botmaker"; the count must be ten, one per created bot.
        long bots = Friends.getOtherUsersWhoFollowUserButUserDoesNotFollow().stream()
                .map(Friend::getSurname).filter("botmaker"::equals).count();
        assertEquals(10, bots);
    }
}

