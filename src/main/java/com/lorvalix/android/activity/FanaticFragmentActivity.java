/*
 * Base for the app's screens. On create it starts crash reporting and loads saved credentials into
 * the BaseApi singleton. It then either calls onAuthorized or opens ModularLoginActivity for a
 * result. Subclasses put their screen setup in onAuthorized. That hook runs at once when a nonzero
 * fan id and a non-blank token are present, or when the screen is one of the four account screens.
 * Otherwise it runs after the login screen returns result code 1 for request 9000, and any other
 * result finishes the activity. onStart and onStop pair the analytics and crash-session calls.
 */
package com.lorvalix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Session;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.constants.Constants;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.StringUtils;

/*
 * We need to check here to see if we're logged. And what login activity we need to handle the return result from.
 */
public class FanaticFragmentActivity extends FragmentActivity {


    private final static String TAG = "fanatic debug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before evaluateLogin, so a subclass's onAuthorized already has the session started.
        BugSenseHandler.initAndStartSession(this, "BUGSENSE_API_KEY");

        evaluateLogin();
    }


    /**
     * Empty hook for subclasses, which override it and call super. It can run again each time the
     * login screen returns code 1.
     */
    protected void onAuthorized() {

    }

    protected void evaluateLogin() {
        // Must come first: it fills BaseApi from storage so that the validity check below sees the
        // stored login.
        attemptLoginFromLocal(this);

        // Account screens skip the check entirely, so they never launch the login screen from
        // themselves.
        if (!isActivityAccountActivity(this) && !isBaseAPITokenAndIDValid()) {
            startLoginRequest();
        } else {
            onAuthorized();
        }
    }

    private void attemptLoginFromLocal(Context context) {
        BaseApi.getInstance().setV2ServiceUrl(Constants.FANATIC_API_URL);

        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String client;
            // For example, manufacturer "maker" with model "maker tab" gives "Maker tab", and
            // model "tab" gives "Maker tab" too. capitalize changes only the first character.
            if (model.startsWith(manufacturer)) {
                client = StringUtils.capitalize(model);
            } else {
                client = StringUtils.capitalize(manufacturer) + " " + model;
            }

            //Try to get build number and app version
            PackageManager pm = getPackageManager();
            final PackageInfo pInfo = (pm != null ? pm.getPackageInfo(getPackageName(), 0) : null);
            if (pInfo != null) {
                // versionCode is turned into a string by concatenating it with an empty string.
                BaseApi.getInstance().setBuildNumberAndAppVersionAndClient(pInfo.versionCode + "", pInfo.versionName, client);
            }

        } catch (Exception e) {
            // Any failure here is only logged. The stored credentials below are still loaded.
            Log.e("getting build number", e.getMessage(), e);
        }

        // Stored values are read only when BaseApi lacks a valid id and token, so credentials
        // already in memory are kept.
        if (!isBaseAPITokenAndIDValid()) {
            int fanId = SharedPreferencesProvider.getFanId(context);
            Log.d(TAG, String.format("Setting fanId from local storage: %d", fanId));
            String token = SharedPreferencesProvider.getLoginToken(context);
            Log.d(TAG, "Setting token from local storage");


            BaseApi.getInstance().setFanId(fanId);
            BaseApi.getInstance().setToken(token);
            // Also reopens a cached Facebook session from this activity.
            Session.openActiveSessionFromCache(this);
        }
    }


    private boolean isBaseAPITokenAndIDValid() {
        // A fan id of 0 counts as logged out, just like a null id or a blank token.
        return BaseApi.getInstance().getFanId() != null && BaseApi.getInstance().getFanId() != 0 && StringUtils.isNotBlank(BaseApi.getInstance().getToken());
    }

    protected void startLoginRequest() {
        Intent intent = new Intent(this, ModularLoginActivity.class);
        // Request code 9000 is what onActivityResult matches to handle the login outcome.
        startActivityForResult(intent, 9000);
    }


    private boolean isActivityAccountActivity(Activity activity) {
        return (
                activity instanceof LoginActivity
                        || activity instanceof ModularLoginActivity
                        || activity instanceof CreateAccountActivity
                        || activity instanceof ForgotPasswordActivity
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9000) {
            // Only result code 1 counts as success. Any other code, including RESULT_CANCELED,
            // closes this screen.
            if (resultCode == 1) {
                onAuthorized();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);
        BugSenseHandler.startSession(this);
        BugSenseHandler.setLogging(true);
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance().activityStop(this);
        // Analytics and crash sessions are closed before super.onStop, in reverse order of
        // onStart.
        BugSenseHandler.closeSession(this);
        super.onStop();
    }

}
