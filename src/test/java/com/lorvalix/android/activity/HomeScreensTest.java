/*
 * Exercises HomeActivity: the fan's feed, newest first, with paging by scroll; the row of followed
 * games; the refresh timer; push registration; and leaving on back. It also covers posting a
 * comment through PostCommentActivity and TopicSelectorCommentActivity, and the share sign-ins.
 * signIn keeps the fan id that post() writes under. openHome records each controller so tearDown
 * can pause every Home before draining requests. feed() unwraps the list adapter; refresh() and
 * scrollToEnd() call Home's timer task and scroll handler directly, so timing does not depend on a
 * real clock or real scrolling.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FanFeedAdapter;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.FeedUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.standin.Gallery;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, its feed and posting a comment, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by signIn and used by post() as the author of entries.
     */
    private int fan;
    /**
     * Every Home built by openHome, kept so that tearDown can pause it.
     */
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Session.setActiveSession(null);
    }

    /** Pausing stops Home's refresh timer. */
    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<HomeActivity> controller : opened) {
            // Pausing before draining requests keeps a timer tick from starting new requests after
            // the drain.
            controller.pause();
        }
        Screens.finishRequests();
    }

    private void signIn(String name, int... teams) throws Exception {
        fan = Screens.signIn(context, name);
        for (int team : teams) {
            Teams.followTeam(team, true);
        }
    }

    private void post(int count, String body) throws Exception {
        // Bodies run from body plus 1, the oldest, up to body plus count, the newest. None is tied
        // to a game (-1).
        for (int i = 1; i <= count; i++) {
            Games.createGameFeedItem(FeedUtil.getEntryRequestForMessage(-1, -1, body + i, null, fan, null, null, null));
        }
    }

    private static boolean posted(String body) {
        try {
            // Reads the first entry that Users.getUsersFeed(1, 0, null) returns. Any exception
            // becomes an AssertionError, so the method can be used inside a waitUntil lambda.
            return body.equals(Users.getUsersFeed(1, 0, null).get(0).getBody());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static FanFeedAdapter feed(HomeActivity home) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) home.findViewById(R.id.home_list_container)).getAdapter();
        // The same unwrapping as the games list, returning null until Home has set an adapter.
        return adapter == null ? null : (FanFeedAdapter) adapter.getWrappedAdapter();
    }

    private HomeActivity openHome() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        HomeActivity home = controller.get();
        // Waits only for the feed adapter. Tests that need the game row wait for it themselves.
        Screens.waitUntil(() -> feed(home) != null);
        return home;
    }

    /** Whether the logo frame shows a loaded image, not the placeholder or error art (resources). */
    private static boolean loaded(View row, int logoFrame) {
        ImageView logo = row.findViewById(logoFrame).findViewById(R.id.teamLogo);
        // getCreatedFromResId returns -1 when a drawable was not made from a resource. So a logo
        // that is set but has no resource id counts as a loaded image.
        return logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() == -1;
    }

    /** The end of the list comes into view, as the list reports it while scrolling. */
    private static void scrollToEnd(HomeActivity home) {
        ListView list = home.findViewById(R.id.home_list_container);
        // Reports the last row as the first visible one, with one row visible out of the total, as
        // the list does at the bottom.
        home.onScroll(list, list.getCount() - 1, 1, list.getCount());
    }

    /** One tick of the 10-second refresh timer. */
    private static void refresh(HomeActivity home) throws Exception {
        // getUpdateTask is private and reached by reflection, so renaming it breaks these tests.
        Method task = HomeActivity.class.getDeclaredMethod("getUpdateTask");
        task.setAccessible(true);
        ((TimerTask) task.invoke(home)).run();
    }

    @Test
    public void homeShowsTheFeedNewestFirstAndTheFansGames() throws Exception {
        signIn("Hana", 103);
        post(2, "Go Eagles ");
        HomeActivity home = openHome();
        LinearLayout games = home.findViewById(R.id.gameList);
        // Following team 103 yields two games in the row.
        Screens.waitUntil(() -> games.getChildCount() == 2);

        assertEquals("Go Eagles 2", feed(home).getItem(0).getBody());
        assertEquals("Go Eagles 1", feed(home).getItem(1).getBody());
        assertEquals("Hana Tester", AccountUtil.getFanName(home));
        assertEquals(View.GONE, home.findViewById(R.id.welcome_text).getVisibility());
        // Picasso, whose batches wait for the clock to move, shows game 1009's two team logos.
        View row = games.getChildAt(1);
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return loaded(row, R.id.homeTeamLogo) && loaded(row, R.id.awayTeamLogo);
        });
        // Game 1009 is PHI (followed) at DAL: the game screen follows the away team.
        games.getChildAt(1).performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1009, game.getIntExtra("GameID", 0));
        assertEquals(103, game.getIntExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", 0));
    }

    @Test
    public void aFanWithoutTeamsIsWelcomedAndHomesButtonsLeadOn() throws Exception {
        signIn("Ivo");
        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.welcome_text).getVisibility());
        // See all is hidden for a fan without teams. performClick still runs its listener, which
        // is why the clicks further down can reach the games list.
        assertEquals(View.GONE, home.findViewById(R.id.see_all).getVisibility());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.gameList)).getChildCount());

        home.findViewById(R.id.welcome_button).performClick();
        assertEquals(EditLeagues.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.top_venues).performClick();
        assertEquals(TopVenuesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.see_all).performClick();
        assertEquals(GamesListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Leaving through See all also finishes Home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        signIn("Jo");
        HomeActivity home = openHome();
        home.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Fanatic?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts the finish, which may not happen at once, so the test polls for it.
        Screens.waitUntil(home::isFinishing);
    }

    @Test
    public void pushRegistrationIsSentOncePerAppVersion() throws Exception {
        signIn("Kai");
        // Home keeps the registration id and app version in the preferences file named
        // HomeActivity. Clearing it forces the first open to register.
        SharedPreferences gcm = context.getSharedPreferences("HomeActivity", Context.MODE_PRIVATE);
        gcm.edit().clear().commit();
        openHome();
        Screens.waitUntil(() -> gcm.contains("registration_id"));
        String token = gcm.getString("registration_id", null);
        // The app version stored with the id is 1.
        assertEquals(1, gcm.getInt("appVersion", 0));

        // Stored for this version: no new registration replaces the stored id.
        gcm.edit().putString("registration_id", "stored").commit();
        openHome();
        // The sleep and the trivially true wait give a registration that should not happen the
        // chance to run. The stored id must still be unchanged.
        Thread.sleep(300);
        Screens.waitUntil(() -> true);
        assertEquals("stored", gcm.getString("registration_id", null));
        // Another app version registers again.
        gcm.edit().putInt("appVersion", 0).commit();
        openHome();
        Screens.waitUntil(() -> token.equals(gcm.getString("registration_id", null)));
    }

    @Test
    public void scrollingLoadsOlderEntriesAndTheRefreshAddsNewerOnes() throws Exception {
        signIn("Lea", 204);
        post(60, "Old ");
        HomeActivity home = openHome();
        Screens.waitUntil(() -> ((LinearLayout) home.findViewById(R.id.gameList)).getChildCount() == 1);
        // 60 entries, but the first page holds 50.
        assertEquals(50, feed(home).getCount());
        // A page that fails to load hides the spinner; the next scroll asks again.
        ListView list = home.findViewById(R.id.home_list_container);
        // The last row of the wrapped adapter is the loading footer.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        Screens.online(false);
        scrollToEnd(home);
        // The offline scroll fails and hides the footer. The online scroll then loads the
        // remaining 10, which puts the oldest entry at index 59.
        Screens.waitUntil(() -> footer.getVisibility() != View.VISIBLE);
        Screens.online(true);
        scrollToEnd(home);
        Screens.waitUntil(() -> feed(home).getCount() == 60);
        assertEquals("Old 1", feed(home).getItem(59).getBody());

        post(1, "New ");
        TextView gameTime = ((LinearLayout) home.findViewById(R.id.gameList)).getChildAt(0).findViewById(R.id.gameTime);
        String time = gameTime.getText().toString();
        // Blanked so the test can see the refresh write the game time back.
        gameTime.setText("");
        refresh(home);
        // The refresh puts the one new entry on top: 60 plus 1 makes 61.
        Screens.waitUntil(() -> feed(home).getCount() == 61);
        assertEquals("New 1", feed(home).getItem(0).getBody());
        assertEquals(time, gameTime.getText().toString());
    }

    @Test
    public void pagingStopsAfterThreePages() throws Exception {
        signIn("Mo");
        // 160 entries in pages of 50. The scrolls bring the feed to 100 and then 150.
        post(160, "Entry ");
        HomeActivity home = openHome();
        scrollToEnd(home);
        Screens.waitUntil(() -> feed(home).getCount() == 100);
        scrollToEnd(home);
        Screens.waitUntil(() -> feed(home).getCount() == 150);
        scrollToEnd(home);
        // The third scroll must load nothing, so the count stays at 150 even though 10 entries
        // remain on the server.
        Thread.sleep(300);
        Screens.waitUntil(() -> true);
        assertEquals(150, feed(home).getCount());
    }

    @Test
    public void tappingAnEntryOpensItsLinkOrItsGameChat() throws Exception {
        signIn("Nia");
        // The body carries a link, so tapping this entry should open a web page instead of a game.
        post(1, "Preview http://example.com/eagles #");
        Games.createGameFeedItem(FeedUtil.getEntryRequestForMessage(1003, -1, "Chat", null, fan, null, null, null));
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.home_list_container);
        // Row 0 is the header.
        list.performItemClick(null, 1, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1003, chat.getIntExtra("GameID", 0));
        assertEquals(3, chat.getIntExtra("startingFragment", 0));

        // Position 2 is the entry with the link. Its URL is passed in the FeedEntryLinkUrl extra
        // and then loaded into the web view.
        list.performItemClick(null, 2, 0);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("http://example.com/eagles", link.getStringExtra("FeedEntryLinkUrl"));
        FeedEntryItemWebViewActivity page = Robolectric.buildActivity(FeedEntryItemWebViewActivity.class, link).setup().get();
        WebView web = page.findViewById(R.id.feed_entry_item_link_view);
        assertEquals("http://example.com/eagles", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aCommentPostedFromHomeOnAPickedGameIsInTheFeedAfterTheRefresh() throws Exception {
        signIn("Ola", 103);
        HomeActivity home = openHome();
        home.findViewById(R.id.nav_header_chat_layout).performClick();
        ShadowActivity.IntentForResult toPost = shadowOf(home).getNextStartedActivityForResult();
        // Home starts the post screen for a result under request code 9008.
        assertEquals(9008, toPost.requestCode);
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, toPost.intent).setup().get();

        // The topics list opens first: the fan's teams, a "Matchups" header, then games.
        ShadowActivity.IntentForResult toTopics = shadowOf(post).getNextStartedActivityForResult();
        TopicSelectorCommentActivity topics = Robolectric.buildActivity(TopicSelectorCommentActivity.class, toTopics.intent).setup().get();
        ListView topicList = topics.findViewById(R.id.game_chat_list);
        Screens.waitUntil(() -> topicList.getAdapter() != null);
        // With one team followed, position 2 is taken here as the first game after the Matchups
        // header. The topic screen answers with code 9013, which the test hands back to the post
        // screen.
        topicList.performItemClick(null, 2, 0);
        assertEquals(9013, shadowOf(topics).getResultCode());
        shadowOf(post).receiveResult(toTopics.intent, 9013, shadowOf(topics).getResultIntent());

        post.findViewById(R.id.add_photo_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        // The photo picker is started under request code 601, and the test answers it with an
        // image from Gallery.pick.
        assertEquals(601, pick.requestCode);
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Gallery.pick()));
        post.findViewById(R.id.post_comment_button).performClick();
        assertFalse(post.isFinishing());
        // An empty text is refused: the screen stays open and shows the post_comment_empty toast.
        assertEquals(context.getString(R.string.post_comment_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.post_comment_text)).setText("What a game");
        post.findViewById(R.id.post_comment_button).performClick();
        // A valid post returns code 9009 and an intent that carries the picked game's id.
        assertEquals(9009, shadowOf(post).getResultCode());
        Intent comment = shadowOf(post).getResultIntent();
        int game = comment.getIntExtra("GameID", -1);
        assertTrue(game > 0);
        // Home sends the comment in the background. The wait confirms the server has it before the
        // refresh brings it into Home's feed, with its game and an image.
        shadowOf(home).receiveResult(toPost.intent, 9009, comment);
        Screens.waitUntil(() -> posted("What a game"));
        refresh(home);
        Screens.waitUntil(() -> "What a game".equals(feed(home).getItem(0).getBody()));
        assertEquals(game, (int) feed(home).getItem(0).getGameId());
        assertTrue(Screens.isImage(feed(home).getItem(0).getImage()));
        Screens.online(false);
        // Resending the same result while offline ends with the failure toast.
        shadowOf(home).receiveResult(toPost.intent, 9009, comment);
        Screens.waitUntil(() -> "Your post could not be sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theShareTogglesSignInAndPostsCarryTheCredentials() throws Exception {
        signIn("Pia");
        // Empty logo extras are enough for the post screen to open as if from a game.
        Intent fromGame = new Intent(context, PostCommentActivity.class).putExtra("awayTeamLogo", "").putExtra("homeTeamLogo", "");
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, fromGame).setup().get();
        post.findViewById(R.id.post_to_twitter_button).performClick();
        Intent twitter = shadowOf(post).getNextStartedActivity();
        // The Twitter button starts PrepareRequestTokenActivity, which finishes right away and
        // leaves a token and a secret in the preferences.
        assertTrue(Robolectric.buildActivity(PrepareRequestTokenActivity.class, twitter).setup().get().isFinishing());
        String token = SharedPreferencesProvider.getTwitterToken(context);
        String secret = SharedPreferencesProvider.getTwitterSecret(context);
        assertFalse(token.isEmpty() || secret.isEmpty());

        PostCommentActivity later = Robolectric.buildActivity(PostCommentActivity.class, fromGame).setup().get();
        later.findViewById(R.id.post_to_twitter_button).performClick();
        // With credentials already stored, the Twitter button starts nothing more.
        assertNull(shadowOf(later).getNextStartedActivity());
        later.findViewById(R.id.post_to_facebook_button).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(later).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(com.facebook.LoginActivity.class, facebook.intent).setup().get();
        // The Facebook login activity's result code and intent are handed back to the post screen
        // by hand.
        shadowOf(later).receiveResult(facebook.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        ((EditText) later.findViewById(R.id.post_comment_text)).setText("Tweet this");
        later.findViewById(R.id.post_comment_button).performClick();
        Intent comment = shadowOf(later).getResultIntent();
        // The post's result intent carries the Facebook session token and the stored Twitter token
        // and secret.
        assertEquals(Session.getActiveSession().getAccessToken(), comment.getStringExtra("authPreferences"));
        assertNotNull(comment.getStringExtra("authPreferences"));
        assertEquals(token, comment.getStringExtra("authTwitterToken"));
        assertEquals(secret, comment.getStringExtra("authTwitterSecret"));
    }
}
