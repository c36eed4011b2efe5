/*
 * Entry screen that offers Facebook login, account creation or email login. onCreate restores any
 * Facebook session from the saved bundle and starts FacebookLoginTask straight away if the user is
 * already logged in through Facebook. onActivityResult routes by request code. The Facebook
 * authorize result is handed to the active session, which logs in if it is now open. Result 1 from
 * LoginActivity (9002) finishes this screen with result 1, result 1 from CreateAccountActivity
 * (9003) opens the tutorial, and 9004 finishes with result 1.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.Session;
import com.facebook.widget.LoginButton;
import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.task.FacebookLoginTask;
import com.lorvalix.android.util.AccountUtil;

import java.util.Arrays;
import java.util.List;

public class ModularLoginActivity extends FanaticFragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_login);

        Utils.loadSessionFromBundle(this, savedInstanceState, null);
        // if the session is already open,
        // log in with it
        if (AccountUtil.isUserLoggedInViaFacebook()) {
            new FacebookLoginTask(this).execute();
        }

        final LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        // Read permissions have to be set on the button before the user taps it, since the session
        // request it starts asks for exactly this list.
        final List<String> requestPermissionsList = Arrays.asList("email", "user_hometown", "user_likes", "user_location");
        loginButton.setReadPermissions(requestPermissionsList);
    }

    /**
     * Called when the "Create an account" button is hit
     */
    public void clickCreateAccount(final View view) {
        final Intent intent = new Intent(this, CreateAccountActivity.class);
        startActivityForResult(intent, 9003);
    }

    /**
     * Called when the "Log in" button is hit
     */
    public void clickLogin(final View view) {
        final Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 9002);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            final Session session = AccountUtil.getActiveSession();
            // The session must receive the authorize result before isOpened is checked; otherwise
            // it is still unopened and no login task runs.
            session.onActivityResult(this, requestCode, resultCode, data);
            if (session.isOpened()) {
                new FacebookLoginTask(ModularLoginActivity.this).execute();
            }
        } else if (requestCode == 9002) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        } else if (requestCode == 9003) {
            if (resultCode == 1) {
                startTutorial();
            }
        } else if (requestCode == 9004) {
            // Unlike 9002 and 9003, the result code is not checked, so any return from this
            // request closes the screen with result 1.
            setResult(1);
            finish();
        }
    }

    private void startTutorial() {
        Utils.startNewActivity(this, Tutorial.class, false);
    }



}
