/*
 * Covers the Teams screens against StandIn. Each test signs a user in, sets up followed teams
 * through the Teams API, and then moves from screen to screen by clicking views and building the
 * next activity from the intent the last one started. Lists fill asynchronously, so every read
 * waits with Screens.waitUntil on a child count or a text length. The helpers at the bottom check
 * which activity was started, read TextViews under an activity or a view, and collect one league
 * row's team names; follows asks the server directly whether a team id is followed.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Teams jobs: my teams, the leagues, a league's teams, a team's details, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class TeamsScreensTest {

    /**
     * The key under which the team's int id travels to TeamDetailsActivity; both openDetails and
     * the list-click check use it.
     */
    private static final String TEAM_ID = "TeamIdOfTeamPlayerIsFollowingOrHomeTeam";

    /**
     * Set in setUp and shared by one test's sign-ins, intents and location service lookup.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Only the Facebook session is cleared here; the test that needs a signed-out state clears
        // the fan id and token on BaseApi itself.
        Session.setActiveSession(null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    @Test
    public void myTeamsFromTheMenuAreGroupedByLeagueAndEditOpensTheLeagues() throws Exception {
        Screens.signIn(app, "Mia");
        // Three teams are followed in mixed order. My teams must show two league groups, MLS
        // first, with the second listing New York Giants before Philadelphia Eagles.
        Teams.followTeam(103, true);
        Teams.followTeam(201, true);
        Teams.followTeam(101, true);
        // EditLeagues is used only to reach the sliding menu, whose Teams item starts
        // TeamsActivity.
        Activity leagues = Robolectric.buildActivity(EditLeagues.class).setup().get();
        leagues.findViewById(R.id.menuButton).performClick();
        leagues.findViewById(R.id.menu_teams).performClick();

        TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class, started(leagues, TeamsActivity.class)).setup().get();
        ViewGroup list = teams.findViewById(R.id.fanLeagueTeamList);
        Screens.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("MLS", text(list.getChildAt(0), R.id.leagueName));
        assertEquals(List.of("New York Giants", "Philadelphia Eagles"), teamNames(list.getChildAt(1)));

        // The header's text_button starts EditLeagues while the my-teams screen stays open.
        teams.findViewById(R.id.text_button).performClick();
        started(teams, EditLeagues.class);
        assertFalse(teams.isFinishing());
    }

    @Test
    public void myTeamsLoadAfterTheLoginAndOpenTheLeaguesWhenNoneIsFollowed() throws Exception {
        // With both fan id and token cleared, TeamsActivity must start the login screen for a
        // result.
        BaseApi.getInstance().setFanId(null);
        BaseApi.getInstance().setToken(null);
        TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(teams).getNextStartedActivityForResult();
        assertEquals(ModularLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        Screens.signIn(app, "Lou");
        // After signing in, a result code of 1 is returned. With nothing followed, TeamsActivity
        // must finish and start EditLeagues.
        shadowOf(teams).receiveResult(login.intent, 1, null);
        Screens.waitUntil(teams::isFinishing);
        started(teams, EditLeagues.class);
    }

    @Test
    public void leaguesFromHomeOpenALeaguesTeams() throws Exception {
        Screens.signIn(app, "Kai");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // welcome_button becomes visible only after home has loaded; clicking it starts
        // EditLeagues.
        View editTeams = home.findViewById(R.id.welcome_button);
        Screens.waitUntil(() -> editTeams.getVisibility() == View.VISIBLE);
        editTeams.performClick();

        EditLeagues leagues = Robolectric.buildActivity(EditLeagues.class, started(home, EditLeagues.class)).setup().get();
        ViewGroup list = leagues.findViewById(R.id.leagueList);
        // Three leagues are listed, NFL first. Tapping the second row's name must pass League
        // extra 2 to EditTeams and finish the leagues screen.
        Screens.waitUntil(() -> list.getChildCount() == 3);
        assertEquals("NFL", text(list.getChildAt(0), R.id.leagueName));
        list.getChildAt(1).findViewById(R.id.leagueName).performClick();
        assertEquals(2, started(leagues, EditTeams.class).getExtras().get("League"));
        assertTrue(leagues.isFinishing());
    }

    @Test
    public void aLeaguesTeamsAreGroupedByConferenceAndATeamOpensItsDetails() throws Exception {
        Screens.signIn(app, "Jo");
        Intent intent = new Intent(app, EditTeams.class).putExtra("League", 1);
        // League 1 yields ten adapter rows that mix conference headers and teams: row 5 is the NFC
        // header and row 1 is Buffalo Bills. Clicking a header starts nothing, while clicking a
        // team row starts TeamDetailsActivity with that team's id under TEAM_ID, 106 for row 1.
        EditTeams teams = Robolectric.buildActivity(EditTeams.class, intent).setup().get();
        ListView list = teams.findViewById(R.id.edit_teams_container);
        Screens.waitUntil(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(10, rows.getCount());
        View header = rows.getView(5, null, list);
        assertEquals("NFC", text(header, R.id.conference_name));
        View team = rows.getView(1, null, list);
        assertEquals("Buffalo Bills", text(team, R.id.teamName));

        list.performItemClick(header, 5, 5);
        assertNull(shadowOf(teams).getNextStartedActivity());
        list.performItemClick(team, 1, 1);
        assertEquals(106, started(teams, TeamDetailsActivity.class).getIntExtra(TEAM_ID, 0));
    }

    @Test
    public void teamDetailsShowTheCardAtTheFansLocation() throws Exception {
        Screens.signIn(app, "Noor");
        // A GPS fix in Philadelphia is injected before the screen opens. The nearby-venues table
        // must then have three rows, the third ranked "3" with a name ending in the city.
        Location philadelphia = new Location(LocationManager.GPS_PROVIDER);
        philadelphia.setLatitude(39.95);
        philadelphia.setLongitude(-75.16);
        philadelphia.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(philadelphia);
        TeamDetailsActivity details = openDetails(103);

        // Team 103 is not followed in this test, so the follow button shows and the following
        // button is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.followButton).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.followingButton).getVisibility());
        assertEquals("W-L", text(details, R.id.winLossHeader));
        ViewGroup standings = details.findViewById(R.id.currentStandingsLinearLayout);
        assertEquals(4, standings.getChildCount());
        View eagles = standings.getChildAt(1);
        // Of the four standings rows, row 1 joins name, record, percentage and games behind; e.g.
        // 10 wins in 16 games gives 62.5%.
        assertEquals("Philadelphia Eagles 10-6 62.5% 2.0", text(eagles, R.id.teamNameTextView) + " " + text(eagles, R.id.winLostTextView)
                + " " + text(eagles, R.id.pctTextView) + " " + text(eagles, R.id.gbTextView));
        assertEquals("#3 NFL", text(details, R.id.leagueRanking));
        assertTrue(text(details, R.id.overallRanking).endsWith(" Overall Sports Team"));
        assertTrue(((ViewGroup) details.findViewById(R.id.topVenuesTableLayout)).getChildCount() > 0);
        assertTrue(((ViewGroup) details.findViewById(R.id.topCitiesTableLayout)).getChildCount() > 0);
        ViewGroup nearby = details.findViewById(R.id.topVenuesNearbyTableLayout);
        assertEquals(3, nearby.getChildCount());
        assertEquals("3", text(nearby.getChildAt(2), R.id.rankTextView));
        assertTrue(text(nearby.getChildAt(2), R.id.nameTextView).endsWith(" (Philadelphia, PA)"));

        ViewGroup games = details.findViewById(R.id.gameList);
        // Four game rows are shown, and tapping the first starts GameActivity.
        assertEquals(4, games.getChildCount());
        games.getChildAt(0).performClick();
        started(details, GameActivity.class);
    }

    @Test
    public void followAndUnfollowFlipTheButtonAndChangeMyTeams() throws Exception {
        Screens.signIn(app, "Ines");
        // Team 101 is followed beforehand. Following 302 must add a second league group holding
        // only "Iran"; after unfollowing, only the group with the earlier team remains.
        Teams.followTeam(101, true);
        TeamDetailsActivity details = openDetails(302);
        // This team shows a W-L-T header, whereas team 103 showed W-L.
        assertEquals("W-L-T", text(details, R.id.winLossHeader));

        // The button flips at once; the server is then polled through follows until 302 appears.
        details.findViewById(R.id.followButton).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.followingButton).getVisibility());
        Screens.waitUntil(() -> follows(302));
        details.findViewById(R.id.text_button).performClick();
        TeamsActivity myTeams = Robolectric.buildActivity(TeamsActivity.class, started(details, TeamsActivity.class)).setup().get();
        ViewGroup list = myTeams.findViewById(R.id.fanLeagueTeamList);
        Screens.waitUntil(() -> list.getChildCount() == 2);
        assertEquals(List.of("Iran"), teamNames(list.getChildAt(1)));

        ((ViewGroup) list.getChildAt(1).findViewById(R.id.teams_list)).getChildAt(0).performClick();
        details = Robolectric.buildActivity(TeamDetailsActivity.class, started(myTeams, TeamDetailsActivity.class)).setup().get();
        View following = details.findViewById(R.id.followingButton);
        Screens.waitUntil(() -> following.getVisibility() == View.VISIBLE);
        following.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.followButton).getVisibility());
        Screens.waitUntil(() -> !follows(302));
        details.findViewById(R.id.text_button).performClick();
        myTeams = Robolectric.buildActivity(TeamsActivity.class, started(details, TeamsActivity.class)).setup().get();
        ViewGroup after = myTeams.findViewById(R.id.fanLeagueTeamList);
        Screens.waitUntil(() -> after.getChildCount() == 1);
        assertEquals(List.of("New York Giants"), teamNames(after.getChildAt(0)));
    }

    /**
     * A non-empty team name is used as the sign that the details have finished loading.
     */
    private TeamDetailsActivity openDetails(int team) throws Exception {
        Intent intent = new Intent(app, TeamDetailsActivity.class).putExtra(TEAM_ID, team);
        TeamDetailsActivity details = Robolectric.buildActivity(TeamDetailsActivity.class, intent).setup().get();
        TextView name = details.findViewById(R.id.teamName);
        Screens.waitUntil(() -> name.length() > 0);
        return details;
    }

    /**
     * Wraps any exception in AssertionError so the check can run inside waitUntil lambdas.
     */
    private static boolean follows(int team) {
        try {
            return Teams.getTeamsUserFollows().stream().anyMatch(t -> t.getId() == team);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * getNextStartedActivity consumes the intent, so the next call sees the following start, or
     * null.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The parent may be an Activity or a View; any other type fails with ClassCastException.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the team names under one league row's teams_list, in display order.
     */
    private static List<String> teamNames(View league) {
        ViewGroup rows = league.findViewById(R.id.teams_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.teamName));
        }
        return names;
    }
}
