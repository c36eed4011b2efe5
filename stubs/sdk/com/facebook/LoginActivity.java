// Stand-in for the Facebook sign-in screen of the Facebook Android SDK 3: it signs the user in at
// once and answers RESULT_OK with an access token made for this sign-in.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class LoginActivity extends Activity {

    /** Extra of the answer that holds the access token. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.accessToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        setResult(RESULT_OK, answer);
        finish();
    }
}
