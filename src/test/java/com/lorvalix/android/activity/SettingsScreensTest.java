/*
 * Exercises each row of the Settings screen against StandIn. One helper reaches Settings the way a
 * user does, through a signed-in screen's sliding menu; other helpers read the row labels, tap a
 * row by its label, and build the activity that row starts. Each test signs a fresh user in
 * through Screens, acts on the screen, and then checks the outcome through the client API (Users,
 * Login) as well as on the views. Setup clears the Facebook session and the client login before
 * every test, and Screens.finishRequests drains pending work afterwards.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.fanatic.UserNotificationPreferences;
import com.lorvalix.client.dto.response.ResponseStatus;
import com.lorvalix.constants.Constants;
import com.lorvalix.standin.Gallery;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * One application context serves the sign-ins, the cached fan data and the preference reads
     * within a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Session.setActiveSession(null);
        Login.logout();
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    /** Opens Settings the way the app does: from a signed-in screen's sliding menu. */
    private static SettingsActivity settings() {
        // FeedEntryItemWebViewActivity is used only because it carries the sliding menu. Clicking
        // menuButton and then menu_settings starts Settings, and the started intent is passed to
        // buildActivity so SettingsActivity receives exactly what the app sends.
        Activity screen = Robolectric.buildActivity(FeedEntryItemWebViewActivity.class).setup().get();
        screen.findViewById(R.id.menuButton).performClick();
        screen.findViewById(R.id.menu_settings).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /**
     * Labels are collected by child position, so a label's index equals the index of its row view;
     * tap relies on this.
     */
    private static List<String> rows(SettingsActivity settings) {
        LinearLayout list = settings.findViewById(R.id.settings_list_scroll_container);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.settings_item_label)).getText().toString());
        }
        return labels;
    }

    /** Taps the row with that label and returns the screen it starts. */
    private static Intent tap(SettingsActivity settings, String label) {
        LinearLayout list = settings.findViewById(R.id.settings_list_scroll_container);
        // An unknown label gives indexOf -1, and getChildAt(-1) returns null, so a misspelt label
        // fails here with a NullPointerException instead of tapping the wrong row.
        list.getChildAt(rows(settings).indexOf(label)).performClick();
        // Returns null when the row starts no activity, which the About check relies on.
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Each call opens a fresh Settings from a new menu screen, checks that the tapped row targets
     * the expected class, and builds that screen from the started intent.
     */
    private static <T extends Activity> T open(Class<T> screen, String label) throws Exception {
        Intent intent = tap(settings(), label);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fails with ClassCastException if the id is not a TextView, and with NullPointerException if
     * the id is not in the layout.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsRowsHideProfileAndPasswordForFacebookFans() throws Exception {
        // An email sign-in shows all seven rows; after a Facebook sign-in, "Edit profile" and
        // "Change password" must be gone while the other five keep their order.
        Screens.signIn(context, "Rowan");
        assertEquals(Arrays.asList("Edit profile", "Change password", "Notification preferences", "Terms of use",
                "Privacy policy", "About", "Sign out"), rows(settings()));

        Login.logout();
        // After logout, the real Facebook flow runs: the login button starts
        // com.facebook.LoginActivity for a result, that activity is built from the same intent,
        // and its result is handed back to the login screen, which finishes once sign-in
        // completes.
        ModularLoginActivity login = Robolectric.buildActivity(ModularLoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity answer = Robolectric.buildActivity(com.facebook.LoginActivity.class, facebook).setup().get();
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        Screens.waitUntil(login::isFinishing);

        assertTrue(AccountUtil.isUserLoggedInViaFacebook());
        assertEquals(Arrays.asList("Notification preferences", "Terms of use", "Privacy policy", "About", "Sign out"),
                rows(settings()));
    }

    @Test
    public void editProfileSavesChangedNameHometownAndPhotoAndClosesUnchangedFormAtOnce() throws Exception {
        Screens.signIn(context, "Edna");
        // Setting the hometown through the API first gives a load signal: the form has loaded only
        // when that field reads "Springfield".
        FanaticAccount hometown = new FanaticAccount();
        hometown.setHomeTown("Springfield");
        Users.updateAccount(hometown);

        EditProfileActivity unchanged = open(EditProfileActivity.class, "Edit profile");
        Screens.waitUntil(() -> text(unchanged, R.id.edit_profile_text_hometown).equals("Springfield"));
        assertEquals("Edna", text(unchanged, R.id.edit_profile_text_first_name));
        assertEquals("Tester", text(unchanged, R.id.edit_profile_text_last_name));
        // Saving a form with no changes must finish it at once; the assertion follows immediately,
        // with no wait for a request.
        unchanged.requestProfileSave(null);
        assertTrue(unchanged.isFinishing());

        EditProfileActivity edit = open(EditProfileActivity.class, "Edit profile");
        Screens.waitUntil(() -> text(edit, R.id.edit_profile_text_hometown).equals("Springfield"));
        ((EditText) edit.findViewById(R.id.edit_profile_text_first_name)).setText("Edwina");
        ((EditText) edit.findViewById(R.id.edit_profile_text_hometown)).setText("Shelbyville");
        // Gallery.pick() supplies an image Uri. The image button must start an ACTION_PICK
        // request, and returning that Uri must make the preview visible before the save.
        Uri picked = Gallery.pick();
        edit.findViewById(R.id.edit_profile_button_image).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_profile_photo_preview).getVisibility());
        edit.requestProfileSave(null);
        Screens.waitUntil(edit::isFinishing);

        // The profile is read back through the API: first name and hometown are changed, the
        // surname is kept, and a non-empty Base64 photo was stored.
        FanaticAccount saved = Users.getAccountProfile();
        assertEquals("Edwina", saved.getGivenName());
        assertEquals("Tester", saved.getSurname());
        assertEquals("Shelbyville", saved.getHomeTown());
        assertFalse(saved.getBase64EncodedPhoto().isEmpty());
    }

    @Test
    public void editProfileOfflineNeitherCrashesNorDropsTheEditsOfAFailedSave() throws Exception {
        Screens.signIn(context, "Enzo");
        Intent intent = tap(settings(), "Edit profile");
        // The form opens while offline, so it never loads. After the offline alert is closed, a
        // save must leave the screen open rather than finish or crash.
        Screens.online(false);
        EditProfileActivity unloaded = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        Screens.closeOfflineAlert();
        unloaded.requestProfileSave(null);
        assertFalse(unloaded.isFinishing());

        Screens.online(true);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        Screens.waitUntil(() -> text(edit, R.id.edit_profile_text_first_name).equals("Enzo"));
        ((EditText) edit.findViewById(R.id.edit_profile_text_hometown)).setText("Rome");
        // In the second case the form loaded while online and the hometown edit is saved offline.
        // The screen must stay open with the edit kept, so that repeating the save once online
        // finishes it and the server then holds "Rome".
        Screens.online(false);
        edit.requestProfileSave(null);
        Screens.closeOfflineAlert();
        assertFalse(edit.isFinishing());
        Screens.online(true);
        edit.requestProfileSave(null);
        Screens.waitUntil(edit::isFinishing);
        assertEquals("Rome", Users.getAccountProfile().getHomeTown());
    }

    @Test
    public void changePasswordNeedsMatchingEntriesThenSignInNeedsTheNewOne() throws Exception {
        Screens.signIn(context, "Chet");
        String email = Users.getAccountProfile().getEmail();
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, "Change password");
        EditText password = screen.findViewById(R.id.password);
        EditText confirm = screen.findViewById(R.id.confirm_password);

        // Mismatched entries show the error as soon as the text changes, and changePassword must
        // then neither open any dialog nor finish.
        password.setText("first choice");
        confirm.setText("second choice");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error).getVisibility());
        assertEquals("Passwords do not match", text(screen, R.id.error));
        screen.changePassword(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());

        // Once the entries match, the error is hidden. After the change, the password "secret"
        // must fail and the new one must succeed against Constants.FANATIC_API_URL.
        confirm.setText("first choice");
        assertEquals(View.GONE, screen.findViewById(R.id.error).getVisibility());
        screen.changePassword(null);
        Screens.waitUntil(screen::isFinishing);
        assertEquals(ResponseStatus.FAILURE, Login.login(email, "secret", Constants.FANATIC_API_URL).getStatus());
        assertEquals(ResponseStatus.SUCCESS, Login.login(email, "first choice", Constants.FANATIC_API_URL).getStatus());
    }

    /**
     * Reads the four flags in the same order as the screen's ids array, and wraps any exception in
     * AssertionError so the method can be used directly inside assertions.
     */
    private static boolean[] serverPreferences() {
        try {
            UserNotificationPreferences p = Users.getUserNotificationPreferences();
            return new boolean[] {p.getEndOfGameScore(), p.getFriendComments(), p.getStartOfGame(), p.getWeeklyEmail()};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void notificationPreferencesFillTheSwitchesAndSaveEachFlip() throws Exception {
        Screens.signIn(context, "Nora");
        // The starting values alternate true and false, so a screen that showed defaults or
        // shifted the order would not match.
        UserNotificationPreferences start = new UserNotificationPreferences();
        start.setEndOfGameScore(true);
        start.setFriendComments(false);
        start.setStartOfGame(true);
        start.setWeeklyEmail(false);
        Users.updateUserNotificationPreferences(start);

        NotificationPreferencesActivity screen = open(NotificationPreferencesActivity.class, "Notification preferences");
        int[] ids = {R.id.end_of_game_scores, R.id.friend_comments, R.id.start_of_game, R.id.weekly_email};
        // Only the first switch is waited on, because it starts true; the other three are read
        // immediately afterwards.
        Screens.waitUntil(() -> ((ToggleButton) screen.findViewById(ids[0])).isChecked());
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            shown[i] = ((ToggleButton) screen.findViewById(ids[i])).isChecked();
        }
        assertTrue(Arrays.equals(new boolean[] {true, false, true, false}, shown));

        // Each click flips one switch, then the test waits until the latest dialog stops showing.
        // The server must then match the local copy with exactly that flag inverted, e.g. after
        // the first click {false, false, true, false}.
        for (int i = 0; i < 4; i++) {
            screen.findViewById(ids[i]).performClick();
            Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            shown[i] = !shown[i];
            assertTrue(Arrays.equals(shown, serverPreferences()));
        }
    }

    @Test
    public void termsAndPrivacyLoadTheirPagesAndAboutShowsItsDialog() throws Exception {
        Screens.signIn(context, "Tess");
        TermsOfUseActivity terms = open(TermsOfUseActivity.class, "Terms of use");
        // Both pages use a WebView with id termsText; its shadow reports the URL it was last asked
        // to load.
        assertEquals(Constants.termsUrl, shadowOf((WebView) terms.findViewById(R.id.termsText)).getLastLoadedUrl());
        assertEquals("Terms of Use", text(terms, R.id.nav_header_text));

        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, "Privacy policy");
        assertEquals(Constants.privacyUrl, shadowOf((WebView) privacy.findViewById(R.id.termsText)).getLastLoadedUrl());
        assertEquals("Privacy policy", text(privacy, R.id.nav_header_text));
        // The privacy URL is also fetched directly and must answer with status 200.
        HttpURLConnection page = (HttpURLConnection) new URL(Constants.privacyUrl).openConnection();
        assertEquals(200, page.getResponseCode());

        SettingsActivity settings = settings();
        // About starts no activity, so tap returns null. Instead, the latest AlertDialog must be
        // showing, and the first child of its custom view must hold text starting with the
        // expected heading.
        assertNull(tap(settings, "About"));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        String shown = ((TextView) ((ViewGroup) about.findViewById(android.R.id.custom)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.startsWith("About Fanatic\nFanatic, version "));
    }

    @Test
    public void signOutClearsCredentialsAndFanDataThenHomeAsksForTheLogin() throws Exception {
        Screens.signIn(context, "Sid");
        // A fan name is cached first so that the sign-out can be seen clearing it too.
        AccountUtil.cacheFanName(context, "Sid Tester");
        Intent home = tap(settings(), "Sign out");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Sign-out must return to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP set. By then the
        // stored fan id must be zero, the login token and fan name empty, and the client token
        // null.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, SharedPreferencesProvider.getFanId(context));
        assertEquals("", SharedPreferencesProvider.getLoginToken(context));
        assertEquals("", AccountUtil.getFanName(context));
        assertNull(BaseApi.getInstance().getToken());

        // Building HomeActivity from that intent must start ModularLoginActivity for a result with
        // request code 9000.
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ModularLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(9000, login.requestCode);
    }
}
