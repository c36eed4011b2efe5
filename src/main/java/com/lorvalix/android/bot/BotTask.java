/*
 * Logs in each GP bot in turn on a background request, and each bot that logs in sends a friend
 * request to one fixed fan id. Each bot login replaces the session held in BaseApi. For that
 * reason the user's token and fan id are read first and written back on both success and failure.
 * Work starts as soon as the object is constructed.
 */
package com.lorvalix.android.bot;

import android.app.Activity;
import android.util.Log;

import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.util.BaseApi;

public class BotTask {

    private Activity activity;
    /**
     * Fan id that every successfully logged-in bot befriends.
     */
    public static int FANATIC_ACCOUNT_PETE_SCHMITZ = 11540;

    public BotTask(Activity activity) {
        this.activity = activity;
        runTask();
    }

    private void runTask() {

        final BotProfile[] bots = BotUtil.getBotProfiles(BotProfile.BotBundle.GP);

        // Snapshot taken on the calling thread, before any bot login, so the user's own session
        // can be restored afterwards.
        final String currentToken = SharedPreferencesProvider.getLoginToken(activity);
        final int currentId = SharedPreferencesProvider.getFanId(activity);

        Log.d("fanatic bot", "starting task...");

        new FanaticAsyncRequest(activity, false) {
            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                for (BotProfile bot : bots) {
                    Log.d("fanatic bot", "attempting login with bot " + bot.email);
                    // A bot whose login does not report SUCCESS is skipped while the loop goes on.
                    // An exception from login or addFriend ends the loop early.
                    if (BotUtil.loginBot(bot)) {
                        Log.d("fanatic bot", String.format("Login succeeded, id: %d", BaseApi.getInstance().getFanId()));
                        Log.d("fanatic bot", "attempt to friend...");
                        BotUtil.addFriend(FANATIC_ACCOUNT_PETE_SCHMITZ);
                        Log.d("fanatic bot", "friend added!");
                    }
                }
            }
            @Override
            public void onSuccess() {
                super.onSuccess();
                resetTokenAndId(currentToken, currentId);
                Log.d("fanatic bot", "task succeeded");
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                resetTokenAndId(currentToken, currentId);
                Log.d("fanatic bot", "task failed");
            }
        }.execute();
    }


    private void resetTokenAndId(String currentToken, int currentId) {
        BaseApi.getInstance().setToken(currentToken);
        BaseApi.getInstance().setFanId(currentId);
        SharedPreferencesProvider.storeLoginToken(activity, currentToken);
        SharedPreferencesProvider.storeFanId(activity, currentId);
    }
}
