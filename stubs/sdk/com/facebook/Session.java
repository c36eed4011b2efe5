// Stand-in for the Facebook Android SDK 3 Session: a sign-in session whose access token comes from
// the stand-in sign-in screen (com.facebook.LoginActivity) and is cached in the app's
// SharedPreferences until closeAndClearTokenInformation.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

    /** Request code of the sign-in screen; its answer goes to onActivityResult. */
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static final String CACHE = "facebookSession";
    private static final String CACHE_TOKEN = "accessToken";

    private static Session activeSession;

    private final SharedPreferences cache;
    private SessionState state;
    private String accessToken;
    private StatusCallback callback;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private final Activity activity;
        private StatusCallback callback;
        private List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    /** Loads the cached token, if any: such a session opens without a sign-in. */
    public Session(Context context) {
        cache = context.getApplicationContext().getSharedPreferences(CACHE, Context.MODE_PRIVATE);
        accessToken = cache.getString(CACHE_TOKEN, null);
        state = accessToken == null ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Sessions are restored from the token cache, which outlives the saved instance state, so
     * neither the token caching strategy nor the bundle is read.
     */
    public static Session restoreSession(Context context, Object tokenCachingStrategy,
                                         StatusCallback callback, Bundle bundle) {
        Session session = new Session(context);
        session.callback = callback;
        return session;
    }

    /** Opens and activates a session only when a token was cached by an earlier sign-in. */
    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        if (session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.open(session.accessToken);
        return session;
    }

    /**
     * Activates and opens a new session; without a cached token it asks for a sign-in, or returns
     * null when allowLoginUI is false.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    /** Opens with the cached token, else starts the sign-in screen for DEFAULT_AUTHORIZE_ACTIVITY_CODE. */
    public void openForRead(OpenRequest request) {
        if (request.callback != null) {
            callback = request.callback;
        }
        if (state == SessionState.CREATED_TOKEN_LOADED) {
            open(accessToken);
        } else {
            Intent intent = new Intent(request.activity, LoginActivity.class);
            intent.putStringArrayListExtra("permissions", new ArrayList<String>(request.permissions));
            request.activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
            setState(SessionState.OPENING, null);
        }
    }

    /**
     * Takes the sign-in screen's answer: an access token opens the session and is cached, anything
     * else fails the login. Returns false for other requests or when no sign-in is pending.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            cache.edit().putString(CACHE_TOKEN, token).commit();
            open(token);
        } else {
            setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Facebook login was not completed"));
        }
        return true;
    }

    public void closeAndClearTokenInformation() {
        cache.edit().remove(CACHE_TOKEN).commit();
        accessToken = null;
        setState(SessionState.CLOSED, null);
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    private void open(String token) {
        accessToken = token;
        setState(SessionState.OPENED, null);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        if (callback != null) {
            // Only one callback is kept, and it runs at once on the caller's thread, even inside
            // openForRead or onActivityResult; the SDK's Session keeps a list of callbacks and
            // posts them through a handler.
            callback.call(this, newState, exception);
        }
    }
}
