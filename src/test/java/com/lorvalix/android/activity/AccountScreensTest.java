/*
 * Drives the sign-in screens with Robolectric, from the launcher onward. Each screen is built from
 * the intent its parent started, through open or openSignIn, and results go back up through
 * returnTo, so each screen's onActivityResult runs as it would on a device. Server replies arrive
 * asynchronously, so the tests poll with Screens.waitUntil before checking what a reply changed.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.android.util.FeedUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.standin.Gallery;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The sign-in jobs, each from the launcher's login gate, against the server stand-in: email
 * sign-in, account creation with a photo and the tutorial, forgot password, Facebook sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    /**
     * Kept by openSignIn so that tests can later hand the sign-in result back to this launcher.
     */
    private HomeActivity home;

    /**
     * Starts StandIn and clears both the app login and any Facebook session, so HomeActivity finds
     * no user and opens the sign-in screen.
     */
    @Before
    public void signedOut() throws Exception {
        StandIn.start();
        Login.logout();
        Session.setActiveSession(null);
    }

    /**
     * Runs after each test, pass or fail, so requests a test left running go through
     * Screens.finishRequests before the next test begins.
     */
    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    /** Opens the launcher, whose login gate starts the sign-in screen; returns that screen. */
    private ModularLoginActivity openSignIn() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The sign-in screen is built from the intent the launcher started for a result; if the
        // launcher started it any other way, this read gives null and the test fails here.
        return Robolectric.buildActivity(ModularLoginActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Each call takes the next started-for-result intent off the list of the from screen, so one
     * start can be opened only once.
     */
    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the closed child's result back to the screen that started it; forgets earlier starts. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must already have finished; a screen that is still open has no result to give.
        assertTrue(child.isFinishing());
        // Clearing first makes later checks of the parent's started activities see only what it
        // starts after this result, such as the tutorial.
        shadowOf(parent).clearNextStartedActivities();
        // Delivers the child's result code and data to the parent's onActivityResult, matched by
        // the child's own starting intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /**
     * Polls until the newest alert dialog has exactly this title, so an older dialog with a
     * different title does not count.
     */
    private static void waitForDialog(String title) throws InterruptedException {
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    @Test
    public void emailSignInReturnsToHomeAndRemembersTheEmail() throws Exception {
        ModularLoginActivity signIn = openSignIn();
        // Layout click handlers are called directly with a null View; this works only while they
        // ignore their argument.
        signIn.clickLogin(null);
        LoginActivity login = open(LoginActivity.class, signIn);
        type(login, R.id.email, "pete@example.com");
        type(login, R.id.password, "fanatic1");
        ((CheckBox) login.findViewById(R.id.remember_email)).setChecked(true);
        login.login(null);

        // The screen finishes only after the server's login reply, so the test waits for it.
        Screens.waitUntil(login::isFinishing);
        // The saved fan id and a non-empty token show that the login reply was stored in
        // preferences.
        assertEquals(11540, SharedPreferencesProvider.getFanId(login));
        assertNotEquals("", SharedPreferencesProvider.getLoginToken(login));
        returnTo(signIn, login);
        returnTo(home, signIn);
        assertNotNull(home.findViewById(R.id.menuButton));
        // A fresh login screen starts with the email already filled in, because remember_email was
        // checked.
        assertEquals("pete@example.com", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.email));
    }

    @Test
    public void signInMistakes() throws Exception {
        // Built on its own, without the launcher, since none of these mistakes lets the screen
        // finish.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "pete");
        login.login(null);
        // An email without an @ brings the valid-email toast.
        assertEquals(login.getString(R.string.toast_valid_email), ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "pete@example.com");
        login.login(null);
        // A valid email with no password brings the Insufficient Information dialog.
        waitForDialog("Insufficient Information");
        type(login, R.id.password, "wrong");
        login.login(null);
        // A wrong password brings Invalid Login and leaves the screen open.
        waitForDialog("Invalid Login");
        assertTrue(!login.isFinishing());
    }

    @Test
    public void createAccountWithPhotoThenTutorialEndsOnHome() throws Exception {
        ModularLoginActivity signIn = openSignIn();
        signIn.clickCreateAccount(null);
        CreateAccountActivity create = open(CreateAccountActivity.class, signIn);
        // Runs the work CreateAccountActivity posted to the main looper during setup, before any
        // field is typed.
        shadowOf(Looper.getMainLooper()).idle();
        // nanoTime makes the address new on every run, so creating the account never meets an
        // existing one.
        type(create, R.id.email, "nia." + System.nanoTime() + "@example.com");
        type(create, R.id.firstName, "Nia");
        type(create, R.id.lastName, "Brooks");
        type(create, R.id.hometown, "Austin, Texas");
        type(create, R.id.password, "secret");
        type(create, R.id.confirm_password, "secret");

        // picked is the image Uri handed back below as the gallery's choice.
        Uri picked = Gallery.pick();
        create.findViewById(R.id.add_image_button).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick intent with RESULT_OK and that Uri, as a gallery app would, so the
        // preview shows.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(View.VISIBLE, create.findViewById(R.id.photo_preview).getVisibility());

        create.createAccount(null);
        Screens.waitUntil(create::isFinishing);
        // The new account's profile carries a photo, so the picked image went up with it.
        assertNotNull(Users.getAccountProfile().getBase64EncodedPhoto());
        // Posts a Hello entry as the new fan, so the home feed checked at the end has an item with
        // this fan's avatar.
        Games.createGameFeedItem(FeedUtil.getEntryRequestForMessage(-1, -1, "Hello", null, SharedPreferencesProvider.getFanId(create), null, null, null));
        returnTo(signIn, create);
        // The sign-in screen reacts to the created account by starting Tutorial, and not for a
        // result.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Tutorial.class.getName(), next.getComponent().getClassName());
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, next).setup().get();
        // Taps 1 to 4 page through the tutorial without leaving it; the fifth tap below opens a
        // new HomeActivity.
        for (int tap = 1; tap < 5; tap++) {
            tutorial.findViewById(R.id.viewpager).performClick();
        }
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        tutorial.findViewById(R.id.viewpager).performClick();
        next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity newHome = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(newHome.findViewById(R.id.menuButton));
        Screens.waitUntil(() -> HomeScreensTest.feed(newHome) != null);
        // The first feed item's avatar must be an image, namely the photo picked at sign-up.
        assertTrue(Screens.isImage(HomeScreensTest.feed(newHome).getItem(0).getAvatarUri()));
    }

    @Test
    public void createAccountMistakes() {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(create, R.id.email, "nia@example.com");
        type(create, R.id.password, "secret");
        type(create, R.id.confirm_password, "secrets");
        // Mismatched passwords show the error view while typing, before any button is pressed.
        assertEquals(View.VISIBLE, create.findViewById(R.id.error).getVisibility());
        create.createAccount(null);
        assertEquals("You must match your passwords", ShadowToast.getTextOfLatestToast());
        type(create, R.id.confirm_password, "secret");
        create.createAccount(null);
        // Once the passwords match, the missing first and last names are the next thing rejected.
        assertEquals("You must enter First and Last names, Email Address and Password", ShadowToast.getTextOfLatestToast());
    }

    /** The platform's Geocoder where no geocoding service is installed: it answers null. */
    @Implements(Geocoder.class)
    public static class GeocoderWithoutService {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = GeocoderWithoutService.class)
    public void createAccountWithALocationButNoGeocoderLeavesTheHometownEmpty() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(-97.74);
        // Gives the screen a last known GPS fix, so it has a place to look up a hometown for.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no address from the geocoder, the hometown stays empty and setup completes.
        assertEquals("", text(create, R.id.hometown));
    }

    @Test
    public void forgotPasswordShowsTheServersMessageAndReturnsTheEmail() throws Exception {
        ModularLoginActivity signIn = openSignIn();
        signIn.clickLogin(null);
        LoginActivity login = open(LoginActivity.class, signIn);
        type(login, R.id.email, "pete@example.com");
        // The typed email travels to the forgot-password screen, as the next assertion shows.
        login.forgotPassword(null);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, login);
        assertEquals("pete@example.com", text(forgot, R.id.email));
        type(forgot, R.id.email, "ana@example.com");
        forgot.requestPasswordReset(null);
        // The toast text comes from the reply and names the address that was asked about.
        Screens.waitUntil(() -> "A reset link was sent to ana@example.com".equals(ShadowToast.getTextOfLatestToast()));

        forgot.onBackPressed();
        returnTo(login, forgot);
        assertEquals("ana@example.com", text(login, R.id.email));
        // Going back returns the newly typed address; with the email filled in, the login screen
        // moves focus to the password field.
        assertTrue(login.findViewById(R.id.password).hasFocus());
    }

    @Test
    public void facebookSignInReturnsToHome() throws Exception {
        ModularLoginActivity signIn = openSignIn();
        signIn.findViewById(R.id.login_button).performClick();
        // The Facebook login screen is built and its result handed straight back without any
        // input, and the sign-in screen then completes the login.
        returnTo(signIn, open(com.facebook.LoginActivity.class, signIn));

        Screens.waitUntil(signIn::isFinishing);
        // A non-zero fan id shows that the Facebook login stored an account.
        assertNotEquals(0, SharedPreferencesProvider.getFanId(signIn));
        returnTo(home, signIn);
        assertNotNull(home.findViewById(R.id.menuButton));
    }
}
