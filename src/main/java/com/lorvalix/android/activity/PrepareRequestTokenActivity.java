/*
 * Runs the Twitter sign-in in onCreate, saves the returned token and secret in preferences, and
 * finishes without showing a layout.
 */
package com.lorvalix.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lorvalix.android.util.SharedPreferencesProvider;
import com.twitter.signin.TwitterSignIn;

/**
 * Signs the fan in to Twitter and stores the access token and secret that sharing on Twitter
 * sends along; then closes.
 */
public class PrepareRequestTokenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is treated as a finished sign-in; its token and secret are read at once.
        TwitterSignIn signIn = TwitterSignIn.signIn(this);
        SharedPreferencesProvider.storeTwitterToken(this, signIn.getToken());
        SharedPreferencesProvider.storeTwitterSecret(this, signIn.getSecret());
        finish();
    }
}
