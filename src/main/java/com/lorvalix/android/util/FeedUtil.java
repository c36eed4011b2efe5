/*
 * Builds a FeedEntryRequest for a message on a game or team feed, copying the auth tokens and
 * photo only when they are present.
 */
package com.lorvalix.android.util;

import android.text.TextUtils;
import android.util.Log;

import com.lorvalix.client.dto.request.FeedEntryRequest;

public class FeedUtil {


    public static FeedEntryRequest getEntryRequestForMessage(int gameId, int teamId, String entryText, String base64EncodedPhoto,
            int storedFanaticId,
            String facebookAuthToken, String twitterAuthToken, String twitterSecret) {

        FeedEntryRequest retEntryRequest = new FeedEntryRequest();

        // A stored fanatic id of 0 is treated as missing: the error is logged and null is
        // returned, so callers must check for null.
        if (storedFanaticId == 0) {
            Log.e("fanatic", "feed entry conversion failed - no stored fanatic id");
            retEntryRequest = null;
        } else {

            retEntryRequest.setFanaticId(storedFanaticId);

            // A positive game id wins; otherwise the team id is used as given, so gameId 0 and
            // teamId 7 target team 7.
            if (gameId > 0) {
                retEntryRequest.setGameId(gameId);
            } else {
                retEntryRequest.setTeamId(teamId);
            }

            retEntryRequest.setBody(entryText);

            // Set up fb auth
            if (!TextUtils.isEmpty(facebookAuthToken)) {
                retEntryRequest.setAuthToken(facebookAuthToken);
            }

            // Set up twitter auth
            if (!TextUtils.isEmpty(twitterSecret) &&
                    !TextUtils.isEmpty(twitterAuthToken)) {
                retEntryRequest.setTwitterSecret(twitterSecret);
                retEntryRequest.setTwitterToken(twitterAuthToken);
            }

            // Photo
            if (!TextUtils.isEmpty(base64EncodedPhoto)) {
                retEntryRequest.setBase64EncodedPhoto(base64EncodedPhoto);
            }
        }
        return retEntryRequest;
    }
}
