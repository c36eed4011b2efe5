/*
 * Creates, enumerates and logs in bot accounts. createBots registers one account per profile on a
 * background request, drawing birthday, gender and home town from one time-seeded Random. It then
 * passes the profiles to the callback. getBotProfiles builds the profiles used by both createBots
 * and BotTask, while loginBot and addFriend wrap the login and friends APIs.
 */
package com.lorvalix.android.bot;

import android.app.Activity;
import android.util.Log;

import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.fanatic.Gender;
import com.lorvalix.client.dto.location.Location;
import com.lorvalix.client.dto.response.LoginResp;
import com.lorvalix.client.dto.response.ResponseStatus;
import com.lorvalix.constants.Constants;

import java.util.Date;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class BotUtil {


    public interface BotCallback {
        public void onLogin();

        public void onCreatedBots(BotProfile[] botProfiles);
    }


    public static void createBots(final BotProfile.BotBundle bundle, Activity activity, final BotCallback callback) {
        final BotProfile[] profiles = getBotProfiles(bundle);
        // A single generator seeded from the clock serves every profile, so each run gives a
        // different mix of birthdays, genders and towns.
        final Random random = new Random(System.currentTimeMillis());

        new FanaticAsyncRequest(activity, false) {
            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                // Accounts are sent strictly in order, and an exception from createAccount stops
                // the loop before the later profiles.
                for (int i = 0; i < profiles.length; i++) {
                    BotProfile profile = profiles[i];
                    FanaticAccount createAccount = new FanaticAccount();
                    createAccount.setBirthdate(getRandomBirthday(18, 40, random));
                    createAccount.setEmail(profile.email);
                    createAccount.setEnabled(true);
                    createAccount.setPassword(BotProfile.BOT_PASSWORD);
                    createAccount.setGender(getRandomGender(random));
                    createAccount.setGhost(false);
                    createAccount.setGivenName(profile.givenName);
                    createAccount.setSurname(profile.surName);
                    createAccount.setHomeTown(getRandomHomeTown(random));
                    // The username equals the email, which is also what loginBot signs in with.
                    createAccount.setUsername(createAccount.getEmail());
                    createAccount.setBase64EncodedPhoto(null);
                    Location location = new Location();
                    // The town is split at its comma: "Saint Paul, MN" gives city "Saint Paul" and
                    // state "MN".
                    location.setCity(StringUtils.substringBefore(createAccount.getHomeTown(), ","));
                    location.setState(StringUtils.substringAfter(createAccount.getHomeTown(), ", "));
                    createAccount.setLocation(location);
                    Login.createAccount(createAccount, Constants.FANATIC_API_URL);
                    Log.d("fanatic bot", "Bot #" + i + " created.");
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // A null callback is allowed and simply gets no report.
                if (callback != null) {
                    callback.onCreatedBots(profiles);
                }
            }
        }.execute();
    }

    private static String getRandomHomeTown(Random random) {
        String homeTowns[] = new String[]{
                "Anaheim, CA",
                "Los Angeles, CA",
                "Glendale, AZ",
                "San Jose, CA",
                "Chicago, IL",
                "Denver, CO",
                "Dallas, TX",
                "Saint Paul, MN",
                "Nashville, TN",
                "St Louis, MO"
        };
        // nextFloat lies in [0, 1), so scaling by the length and truncating gives an index from 0
        // to 9.
        return homeTowns[(int) (random.nextFloat() * homeTowns.length)];
    }


    private static Gender getRandomGender(Random random) {
        return Gender.values()[(int) (random.nextFloat() * Gender.values().length)];
    }

    /**
     * Picks a whole number of years in [min, max) and steps back that many 365-day years from now.
     * With min 18, max 40 and nextFloat 0.5, 22 * 0.5 truncates to 11, and adding 18 gives 29
     * years, which is 29 * 31,536,000,000 ms. Leap days are ignored.
     */
    private static Date getRandomBirthday(long min, long max, Random random) {
        long fullYearMS = 365L * 24 * 60 * 60 * 1000;
        long randomTime = ((long) ((max - min) * random.nextFloat()) + min) * fullYearMS;
        long birthdayMS = System.currentTimeMillis() - randomTime;
        return new Date(birthdayMS);
    }


    public static BotProfile[] getBotProfiles(BotProfile.BotBundle bundle) {
        return getBotProfiles(bundle.getAffix(), bundle.getSuffix(), bundle.getAmount());
    }

    /**
     * Profiles are numbered 0 to amount - 1, and an amount of 0 gives an empty array.
     */
    public static BotProfile[] getBotProfiles(String affix, String suffix, int amount) {
        BotProfile[] profiles = new BotProfile[amount];
        for (int i = 0; i < amount; i++) {
            profiles[i] = new BotProfile(affix, suffix, i);
        }
        return profiles;
    }


    public static boolean loginBot(BotProfile profile) throws Exception {
        LoginResp resp = Login.login(profile.email, BotProfile.BOT_PASSWORD, Constants.FANATIC_API_URL);
        // Only a SUCCESS status returns true.
        return resp.getStatus().equals(ResponseStatus.SUCCESS);
    }

    public static void addFriend(int fanId) throws Exception {
        Friends.addFriend(fanId);
    }

}
