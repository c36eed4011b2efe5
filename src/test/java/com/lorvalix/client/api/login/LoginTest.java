/*
 * Checks the Login API against the server URL that StandIn.start returns. An account created with
 * a password can log in with that password, and each login issues a new token that becomes the one
 * BaseApi holds. A wrong password fails, and creating the same e-mail twice fails, each with a
 * fixed message. The tests also cover forgot-password for known and unknown e-mails and a Facebook
 * login that creates an account only on the first call for a token.
 */
package com.lorvalix.client.api.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.response.FacebookLoginResp;
import com.lorvalix.client.dto.response.LoginResp;
import com.lorvalix.client.dto.response.ResponseStatus;
import com.lorvalix.standin.StandIn;

import org.junit.Test;

public class LoginTest {

    @Test
    public void createdAccountLogsInWithItsPasswordAndAWrongOneFails() throws Exception {
        // nanoTime makes the e-mail new on every run, so the first createAccount cannot collide
        // with an account left by an earlier run.
        String url = StandIn.start(), email = "lena." + System.nanoTime() + "@test.example";
        FanaticAccount account = new FanaticAccount();
        account.setEmail(email);
        account.setPassword("pw one");
        LoginResp created = Login.createAccount(account, url);
        assertEquals(ResponseStatus.SUCCESS, created.getStatus());

        // The e-mail matches whatever its case; the client trims the password and encodes the space.
        LoginResp in = Login.login(email.toUpperCase(), " pw one ", url);
        assertEquals(ResponseStatus.SUCCESS, in.getStatus());
        assertEquals(created.getFanId(), in.getFanId());
        // Each login issues a new token, different from the one returned at creation.
        assertNotEquals(created.getToken(), in.getToken());
        // The login stores its token in the BaseApi singleton that later calls use.
        assertEquals(in.getToken(), BaseApi.getInstance().getToken());

        LoginResp wrong = Login.login(email, "pw two", url);
        assertEquals(ResponseStatus.FAILURE, wrong.getStatus());
        assertEquals("Password and user don't match", wrong.getMessage());
        // The account object is unchanged, so this second create hits the already-registered
        // e-mail.
        LoginResp again = Login.createAccount(account, url);
        assertEquals(ResponseStatus.FAILURE, again.getStatus());
        assertEquals(email + " is already registered", again.getMessage());
    }

    @Test
    public void forgotPasswordAnswersForAKnownEmailOnly() throws Exception {
        String url = StandIn.start();
        // The seeded address gets SUCCESS, and an unknown address gets a message naming it.
        assertEquals(ResponseStatus.SUCCESS, Login.forgotPassword("pete@example.com", url).getStatus());
        assertEquals("No account for nobody@test.example", Login.forgotPassword("nobody@test.example", url).getMessage());
    }

    @Test
    public void facebookLoginCreatesTheTokensAccountOnceThenFindsIt() throws Exception {
        // The token contains a slash and a space, and nanoTime keeps it unused so the first login
        // creates an account.
        String url = StandIn.start(), token = "fb/token " + System.nanoTime();
        FacebookLoginResp first = Login.facebookLogin(token, url), second = Login.facebookLogin(token, url);
        assertTrue(first.isAccountCreated());
        assertFalse(second.isAccountCreated());
        assertEquals(first.getFanId(), second.getFanId());
        // Adding a suffix to the token makes it a different token, which maps to a different fan.
        assertNotEquals(first.getFanId(), Login.facebookLogin(token + "2", url).getFanId());
    }
}
