/*
 * Copies, compares and displays fan account data and reads the active Facebook SDK session.
 * duplicateAccount is built on set, so set's copy rules decide what a duplicate holds.
 * reauthenticate feeds the session's access token to Login.facebookLogin and saves the returned
 * fan id and token through SharedPreferencesProvider, which the cache and get methods also wrap.
 */
package com.lorvalix.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.dto.fanatic.FanDetail;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.response.FacebookLoginResp;
import com.lorvalix.constants.Constants;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class AccountUtil {

    /**
     * Runs set on a new account, so empty source names or hometown and a null birthdate leave the
     * new object's initial values in place.
     */
    public static FanaticAccount duplicateAccount(FanaticAccount account) {
        FanaticAccount copy = new FanaticAccount();
        AccountUtil.set(account, copy);
        return copy;
    }

    /**
     * Compares only given name, surname, birthdate, hometown and photo, so other fields never make
     * two accounts differ. In each comparison two nulls count as equal.
     */
    public static boolean accountsAreNotEqual(FanaticAccount accountOne, FanaticAccount accountTwo) {
        return !(StringUtils.equals(accountOne.getGivenName(), accountTwo.getGivenName()) &&
               StringUtils.equals(accountOne.getSurname(), accountTwo.getSurname()) &&
               Objects.equals(accountOne.getBirthdate(), accountTwo.getBirthdate()) &&
               StringUtils.equals(accountOne.getHomeTown(), accountTwo.getHomeTown()) &&
               StringUtils.equals(accountOne.getBase64EncodedPhoto(), accountTwo.getBase64EncodedPhoto()));
    }

    /**
     * Sets fields in FanaticAccount 'to' from the fields in 'from'
     *
     * @param from
     * @param to
     */
    public static void set(FanaticAccount from, FanaticAccount to) {
        // Names and hometown are copied only when non-empty, so a blank value in 'from' never
        // wipes one already in 'to'.
        if (StringUtils.isEmpty(from.getGivenName()) == false) {
            to.setGivenName(from.getGivenName());
        }
        if (StringUtils.isEmpty(from.getSurname()) == false) {
            to.setSurname(from.getSurname());
        }
        if (from.getBirthdate() != null) {
            // Cloned because Date is mutable; otherwise both accounts would share one instance,
            // and editing one birthdate would change both.
            to.setBirthdate((Date) from.getBirthdate().clone());
        }
        if (StringUtils.isEmpty(from.getHomeTown()) == false) {
            to.setHomeTown(from.getHomeTown());
        }
        // The photo is copied unconditionally, so a null photo in 'from' clears the one in 'to'.
        to.setBase64EncodedPhoto(from.getBase64EncodedPhoto());
    }

    public static Session getActiveSession() {
        return Session.getActiveSession();
    }

    public static String getAccessToken() {
        String ret = null;
        Session session = getActiveSession();
        ret = session == null ? ret : session.getAccessToken();
        return ret;
    }

    /**
     * A session that exists but is not opened counts as not logged in.
     */
    public static boolean isUserLoggedInViaFacebook() {
        Session session = getActiveSession();
        return (session != null && session.isOpened());
    }

    public static String getFacebookProfileImageUrl(FanaticAccount account) {
        String profileUrl = "";
        // A null or empty Facebook id yields the empty string, not null; otherwise the result is
        // the large-size Graph API picture URL for that id.
        if (!TextUtils.isEmpty(account.getFacebookId())) {
            profileUrl = "http://graph.facebook.com/" + account.getFacebookId() + "/picture?type=large";
        }
        return profileUrl;
    }

    public static void setFanaticProfileImage(PicassoImageView img, FanDetail fanDetail) {
        // isNotBlank also rejects whitespace-only URIs, which then get the anonymous placeholder.
        if(StringUtils.isNotBlank(fanDetail.getImageUri())){
            Utils.asyncSetImageViewFromUrl(img, fanDetail.getImageUri());
        }else{
            img.setImageResource(R.drawable.anon_user);
        }
    }

    // Logs in again with the Facebook token; returns true if the server reports a newly created account
    public static boolean reauthenticate(Context context) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        boolean ret = false;
            FacebookLoginResp resp = Login.facebookLogin(getAccessToken(), Constants.FANATIC_API_URL);
            // A null response stores nothing and returns false. Exceptions from the login call
            // propagate before anything is stored, so the previous fan id and token stay in place.
            if (resp != null) {
                SharedPreferencesProvider.storeFanId(context, resp.getFanId());
                SharedPreferencesProvider.storeLoginToken(context, resp.getToken());
                ret = resp.isAccountCreated();
            }
        return ret;
    }

    public static void cacheFanName(Context context, String fanName) {
        SharedPreferencesProvider.storeFanName(context, fanName);
    }

    public static String getFanName(Context context) {
        return SharedPreferencesProvider.getFanName(context);
    }

    public static void cacheFanAvatar(Context context, String fanAvatar) {
        SharedPreferencesProvider.storeFanLogo(context, fanAvatar);
    }

    public static String getFanAvatar(Context context) {
        return SharedPreferencesProvider.getFanLogo(context);
    }
}
