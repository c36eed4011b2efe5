/*
 * Exercises GameActivity: scores, the check-in and feed tabs, posting comments, paging back
 * through older feed entries and the refresh timer. The screen is opened from Home's game list,
 * from DebugLauncherActivity, or from an intent built by game(). The server starts once per class,
 * so data posted by one test stays visible to later ones. open() waits for the feed header, which
 * appears only once a game base has loaded.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FanFeedObject;
import com.lorvalix.android.fragment.GameFeedFragment;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import java.lang.reflect.Method;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void setUp() {
        // Clears any active Facebook session before each test, so none carries over between tests.
        Session.setActiveSession(null);
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    public static GameActivity open(Intent intent) throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // The header appears only once the screen has built itself from a loaded game base.
        // theRefreshTimerWaitsForTheFirstGameBase relies on it still being null when no base has
        // loaded.
        Screens.waitUntil(() -> game.findViewById(R.id.game_feed_header) != null);
        return game;
    }

    public static Intent game(int gameId) {
        // Carries only GameID; callers add other extras, such as startingFragment, themselves.
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("GameID", gameId);
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static FanFeedObject top(ListView list) {
        // Position 0 is where both the newest entry and a just-posted comment appear.
        return (FanFeedObject) list.getAdapter().getItem(0);
    }

    @Test
    public void theGameScreenShowsScoresFeedAndPlanStepAndPostsAComment() throws Exception {
        int fan = Screens.signIn(RuntimeEnvironment.getApplication(), "Gus");
        Teams.followTeam(302, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup games = (ViewGroup) home.findViewById(R.id.gameList);
        Screens.waitUntil(() -> games.getChildCount() > 0);
        games.getChildAt(0).performClick();
        GameActivity game = open(shadowOf(home).getNextStartedActivity());
        // With team 302 followed, the first row of Home's game list is game 276219721.
        assertEquals(276219721, game.getIntent().getIntExtra("GameID", 0));
        // The away label shows the score and the team abbreviation on two lines.
        assertEquals("0\nIRN", text(game, R.id.awayTeamName));
        assertEquals("Check In", text(game, R.id.game_feed_left_label));
        assertEquals("Check In", text(game, R.id.nav_header_text));

        game.findViewById(R.id.game_feed_right_label).performClick();
        // The tab switch is posted to the main looper; idling runs it before the header is read.
        shadowOf(game.getMainLooper()).idle();
        assertEquals("Game Feed", text(game, R.id.nav_header_text));
        ListView list = (ListView) game.findViewById(R.id.game_feed_list);
        assertTrue(list.getAdapter().getCount() > 0);

        game.findViewById(R.id.nav_header_chat_layout).performClick();
        Intent post = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(PostCommentActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(Screens.isImage(post.getStringExtra("awayTeamLogo")) && Screens.isImage(post.getStringExtra("homeTeamLogo")));
        // The post screen's result is handed back by hand. The comment shows at the top at once,
        // marked as loading, and the flag clears after the server accepts it.
        shadowOf(game).receiveResult(post, 9009, new Intent().putExtra("gameComment", "What a goal"));
        assertEquals("What a goal", top(list).getBody());
        assertTrue(top(list).isLoading());
        Screens.waitUntil(() -> !top(list).isLoading());
        assertEquals("What a goal", Games.getGameBaseWithFeed(276219721, 15, 0, null).getGameFeed().get(0).getBody());
        // While offline, the second post fails with a toast and does not stay at the top, so the
        // earlier comment is still first.
        Screens.online(false);
        shadowOf(game).receiveResult(post, 9009, new Intent().putExtra("gameComment", "Lost"));
        Screens.waitUntil(() -> "Your post could not be sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("What a goal", top(list).getBody());
        Screens.online(true);

        // another fan comments; the feed's timer refresh brings it in
        int other = StandIn.newFan("Hal");
        FeedEntryRequest request = new FeedEntryRequest();
        request.setGameId(276219721);
        request.setBody("Still one nil");
        Games.createGameFeedItem(request);
        // The comment was posted as the new fan; switching back makes the refresh run as the
        // original viewer.
        StandIn.as(fan);
        // This assumes the feed fragment is the first one the fragment manager lists.
        GameFeedFragment feed = (GameFeedFragment) game.getSupportFragmentManager().getFragments().get(0);
        // Calls the feed's refresh request directly, instead of waiting for the timer to fire.
        feed.requestAscendingGameFeed();
        Screens.waitUntil(() -> "Still one nil".equals(top(list).getBody()));
    }

    @Test
    public void olderFeedEntriesLoadOnScroll() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "Ivy");
        FeedEntryRequest request = new FeedEntryRequest();
        request.setGameId(1013);
        // 17 entries against a first page of 15. Selecting row 14, the last one, loads the 2 older
        // entries, so Comment 0, the oldest, ends up last.
        for (int i = 0; i < 17; i++) {
            request.setBody("Comment " + i);
            Games.createGameFeedItem(request);
        }
        // startingFragment 3 opens straight on the feed tab, the same extra that the feed screens
        // send.
        GameActivity game = open(game(1013).putExtra("startingFragment", 3));
        ListView list = (ListView) game.findViewById(R.id.game_feed_list);
        assertEquals(15, list.getAdapter().getCount());
        list.setSelection(14);
        Screens.waitUntil(() -> list.getAdapter().getCount() > 15);
        assertEquals("Comment 0", ((FanFeedObject) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getBody());
    }

    @Test
    public void theRefreshTimerWaitsForTheFirstGameBase() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "Kit");
        // Opening while offline makes the first game-base load fail. The offline alert is closed
        // and the connection restored before the timer task is run by hand.
        Screens.online(false);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, game(1013)).setup().get();
        Screens.closeOfflineAlert();
        Screens.online(true);
        // The task comes from a private method reached by reflection, so renaming that method
        // breaks this test.
        Method task = GameActivity.class.getDeclaredMethod("getUpdateGameBaseTask");
        task.setAccessible(true);
        ((TimerTask) task.invoke(game)).run();
        // The sleep lets any request started by the task begin before finishRequests drains it.
        // The header staying null shows the task did not build the screen.
        Thread.sleep(300);
        Screens.finishRequests();
        assertNull(game.findViewById(R.id.game_feed_header));
    }

    @Test
    public void theDebugLauncherOpensItsGame() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "Jan");
        DebugLauncherActivity launcher = Robolectric.buildActivity(DebugLauncherActivity.class).setup().get();
        ViewGroup content = (ViewGroup) launcher.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(276219721, started.getIntExtra("GameID", 0));
    }
}
