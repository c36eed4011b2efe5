// Stand-in for Twitter's OAuth sign-in: signs the user in with no network and hands back an access
// token and a secret made for this sign-in.
package com.twitter.signin;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TwitterSignIn {

    private final String token;
    private final String secret;

    private TwitterSignIn(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /** The token is new for each sign-in; the secret belongs to the app and the token. */
    public static TwitterSignIn signIn(Context context) {
        String token = UUID.randomUUID().toString();
        String secret = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + token)
                .getBytes(StandardCharsets.UTF_8)).toString();
        return new TwitterSignIn(token, secret);
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
