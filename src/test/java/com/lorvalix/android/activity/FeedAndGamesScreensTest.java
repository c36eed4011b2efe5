/*
 * Drives the games list and the fan feed screens under Robolectric, against a server that StandIn
 * starts before each test. Each test signs a fan in, seeds data through the client API (Games,
 * Teams) and builds the activity. It then polls with Screens.waitUntil until the background load
 * has filled the list, and only then asserts. Navigation is checked by reading the intent that the
 * shadow activity recorded; where the next screen matters, it is built from that same intent.
 * Screens.finishRequests runs after every test, including failing ones.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FanFeedAdapter;
import com.lorvalix.android.adapter.GameListAdapter;
import com.lorvalix.android.adapter.GameListObject;
import com.lorvalix.android.util.FeedUtil;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed screen and the games list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedAndGamesScreensTest {

    /**
     * The application context that Screens.signIn takes; every test in the class uses it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // This runs before every test, whereas GameScreenTest starts the server once per class.
        StandIn.start();
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    @Test
    public void theFeedScreenFromTheSlidingMenuShowsTheFansFeed() throws Exception {
        int fan = Screens.signIn(context, "Tom");
        // The first entry has no game (-1) and the second is tied to game 1003. The feed lists
        // newest first, so the second entry is expected at position 0, and clicking it should open
        // game 1003.
        Games.createGameFeedItem(FeedUtil.getEntryRequestForMessage(-1, -1, "First", null, fan, null, null, null));
        Games.createGameFeedItem(FeedUtil.getEntryRequestForMessage(1003, -1, "Second", null, fan, null, null, null));
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        // The menu click only records an intent. The feed activity is then built from that exact
        // intent, so it gets whatever extras the menu set.
        games.findViewById(R.id.menu_feed).performClick();
        Intent toFeed = shadowOf(games).getNextStartedActivity();
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, toFeed).setup().get();
        ListView list = feed.findViewById(R.id.feed_list_container);
        // The adapter is only set once the feed request returns, so asserting before this would
        // see an empty list.
        Screens.waitUntil(() -> list.getAdapter() != null);

        assertEquals("Feed", ((TextView) feed.findViewById(R.id.nav_header_text)).getText().toString());
        FanFeedAdapter adapter = (FanFeedAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Second", adapter.getItem(0).getBody());
        // Position 0 is the newest entry, the one posted on game 1003. It should open the game
        // screen at startingFragment 3.
        list.performItemClick(null, 0, 0);
        Intent game = shadowOf(feed).getNextStartedActivity();
        assertEquals(1003, game.getIntExtra("GameID", 0));
        assertEquals(3, game.getIntExtra("startingFragment", 0));
    }

    /**
     * Unwraps the list's HeaderViewListAdapter to reach the GameListAdapter inside. It returns
     * null while the list has no adapter yet, so it can serve as a poll condition.
     */
    private static GameListAdapter games(GamesListActivity activity) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.games_list_container)).getAdapter();
        return adapter == null ? null : (GameListAdapter) adapter.getWrappedAdapter();
    }

    @Test
    public void theGamesListShowsMyTeamsAndEachLeagueUnderDateHeaders() throws Exception {
        Screens.signIn(context, "Uma");
        Teams.followTeam(103, true);
        GamesListActivity activity = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        LinearLayout leagues = activity.findViewById(R.id.leagueListLayout);
        // The wait needs both the adapter and all four children of the league layout. The asserts
        // below read index 0 as the My Teams label and index 2 as MLS.
        Screens.waitUntil(() -> games(activity) != null && leagues.getChildCount() == 4);
        assertEquals("My Teams", ((TextView) leagues.getChildAt(0)).getText().toString());
        assertEquals("MLS", ((TextView) leagues.getChildAt(2)).getText().toString());

        // Game 1003, WAS at PHI in 15 minutes, heads My Teams under today's date.
        GameListAdapter adapter = games(activity);
        // Position 0 is a date header, so the first game sits at position 1.
        assertEquals(GameListObject.HEADER_TYPE, adapter.getItemViewType(0));
        assertEquals(1003, (int) adapter.getItem(1).getId());
        ((ListView) activity.findViewById(R.id.games_list_container)).performItemClick(null, 1, 0);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1003, game.getIntExtra("GameID", 0));
        // Team 103, which the fan followed above, is passed on to the game screen.
        assertEquals(103, game.getIntExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", 0));

        // Clicking the second league label swaps the list to that league's games. The helper is
        // re-read on each poll because the adapter may be replaced.
        leagues.getChildAt(2).performClick();
        Screens.waitUntil(() -> games(activity).getCount() > 0);
        assertEquals(1004, (int) games(activity).getItem(1).getId());
    }

    @Test
    public void aFanWithoutGamesIsToldSo() throws Exception {
        Screens.signIn(context, "Vic");
        GamesListActivity activity = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        View none = activity.findViewById(R.id.no_scheduled_games);
        // When a load finishes with no games, the notice becomes visible and the adapter exists
        // but is empty.
        Screens.waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, games(activity).getCount());
    }
}
