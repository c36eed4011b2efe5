/*
 * Robolectric tests that walk the venue screens as a signed-in fan would: each test sets a GPS fix
 * with locate, builds an activity from the intent the previous screen started, and checks the
 * rows, pins and extras it shows or passes on. VenueCache is static and shared by all screens, so
 * setUp clears it and several assertions compare what a screen shows against its order. topVenues
 * and planList reach their list through the screens before it. pins and openInfoWindow drive
 * either map activity. Screens waits for asynchronous loads and, after each test, finishes its
 * requests.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.client.dto.teams.TeamVenues;
import com.lorvalix.client.dto.venue.VenueLocation;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The venue screens: top venues, their map, venue details, the venue list with its search, and
 * the map that picks a venue.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueScreensTest {

    /**
     * The Robolectric application, set afresh in setUp. It supplies the location service, intents
     * and string resources.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // VenueCache outlives a test, so without clearing it and its search flag, size and order
        // checks would see venues a previous test loaded.
        VenueCache.clear();
        VenueCache.CACHE_IS_SEARCH = false;
    }

    @After
    public void finishRequests() throws InterruptedException {
        // Runs after every test, failing ones too, so requests a test's screens began go through
        // Screens.finishRequests before the next test starts.
        Screens.finishRequests();
    }

    private void locate(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix goes through the shadow LocationManager. Tests set it before building the screen
        // that reads it.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Home's top-venues button, then the list of the fan's teams once it has loaded. */
    private TopVenuesActivity topVenues(int... teams) throws Exception {
        Screens.signIn(context, "Tove");
        for (int team : teams) {
            Teams.followTeam(team, true);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home starts TopVenuesActivity itself, and that intent builds the next screen so its
        // extras reach it.
        home.clickTopVenues(null);
        TopVenuesActivity top = Robolectric.buildActivity(TopVenuesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = top.findViewById(R.id.teamsVenuesList);
        // Loading is asynchronous, so it waits for more rows than followed teams: with teams 103
        // and 203, at least three.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > teams.length);
        return top;
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The stand-in map's pins, once the map shows one for each cached venue. */
    private static ViewGroup pins(AbstractVenueMapActivity map) throws Exception {
        // Walks down first children from the map fragment's view to the first LinearLayout, which
        // holds one child per pin. Every level above it must be a ViewGroup.
        View view = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.venue_map_fragment)).getView();
        while (!(view instanceof LinearLayout)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ViewGroup pins = (ViewGroup) view;
        // Waiting for one pin per cached venue makes a pin index match the same index in
        // VenueCache.getVenues().
        Screens.waitUntil(() -> pins.getChildCount() == VenueCache.getVenues().size());
        return pins;
    }

    /** Clicks the venue's pin, checks its info window and clicks that. */
    private static void openInfoWindow(AbstractVenueMapActivity map, int index) throws Exception {
        ViewGroup pins = pins(map);
        pins.getChildAt(index).performClick();
        ViewGroup mapView = (ViewGroup) pins.getParent();
        // The info window opened by the click is the last child of the pins' parent. For index 1
        // it must read "2." and the second cached venue's name.
        View window = mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals((index + 1) + ".", text(window, R.id.venue_pin_number));
        assertEquals(VenueCache.getVenues().get(index).getName(), text(window, R.id.venue_pin_name));
        window.performClick();
    }

    @Test
    public void topVenuesShowTwoVenuesForEachFollowedTeamAndCacheThem() throws Exception {
        locate(39.9526, -75.1652);
        TopVenuesActivity top = topVenues(103, 203);
        ListView list = top.findViewById(R.id.teamsVenuesList);
        // The order of a team's venues follows its fans' check-ins, which other tests add to.
        Set<Integer> shown = new LinkedHashSet<Integer>();
        for (int i = 0; i < 2; i++) {
            List<VenueLocation> venues = ((TeamVenues) list.getAdapter().getItem(i)).getVenues();
            assertEquals(2, venues.size());
            venues.forEach(venue -> shown.add(venue.getVenue().getId()));
        }
        // The two rows give at most four distinct ids, and the cache must equal them in order.
        assertEquals(new ArrayList<Integer>(shown), VenueCache.getVenues().stream().map(VenueSearchDetail::getId).collect(Collectors.toList()));
        View row = list.getChildAt(0);
        assertTrue(text(row, R.id.first_venue_text).startsWith(VenueCache.getVenues().get(0).getName() + "\n#1 "));
        // A team with venues shows its second venue and hides the plant-flag row, the opposite of
        // aTeamWithoutVenuesNearbyOffersToOpenTheTeam.
        assertEquals(View.VISIBLE, row.findViewById(R.id.venue_selector_second_venue_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.venue_selector_plant_flag).getVisibility());

        row.findViewById(R.id.venue_selector_first_venue_layout).performClick();
        Intent details = shadowOf(top).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The cast unboxes the Integer id so the call resolves to assertEquals(long, long) rather
        // than being ambiguous.
        assertEquals((int) VenueCache.getVenues().get(0).getId(), details.getIntExtra("VenueId", 0));
    }

    @Test
    public void aTeamWithoutVenuesNearbyOffersToOpenTheTeam() throws Exception {
        // A fix with no venue near it, so team 103's row falls back to the plant-flag prompt.
        locate(10, 10);
        TopVenuesActivity top = topVenues(103);
        View row = ((ListView) top.findViewById(R.id.teamsVenuesList)).getChildAt(0);
        assertTrue(text(row, R.id.plant_flag_text).startsWith("Be the first to plant the "));
        assertEquals(View.GONE, row.findViewById(R.id.venue_selector_first_venue_layout).getVisibility());

        row.findViewById(R.id.venue_selector_plant_flag).performClick();
        Intent team = shadowOf(top).getNextStartedActivity();
        assertEquals(TeamDetailsActivity.class.getName(), team.getComponent().getClassName());
        // The team screen gets the followed team's id, 103, under this extra.
        assertEquals(103, team.getIntExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", 0));
    }

    @Test
    public void theTopVenuesMapOpensTheDetailsOfAPinnedVenue() throws Exception {
        locate(40.7440, -73.9940);
        TopVenuesActivity top = topVenues(101);
        top.switchToVenueMapActivity(null);
        ShadowActivity.IntentForResult forMap = shadowOf(top).getNextStartedActivityForResult();
        // The map is started for a result with request code 1.
        assertEquals(1, forMap.requestCode);
        TopVenuesMapActivity map = Robolectric.buildActivity(TopVenuesMapActivity.class, forMap.intent).setup().get();

        // Pin index 1 is the second cached venue. This map opens its details and then finishes.
        openInfoWindow(map, 1);
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals((int) VenueCache.getVenues().get(1).getId(), details.getIntExtra("VenueId", 0));
        assertTrue(map.isFinishing());
    }

    @Test
    public void venueDetailsShowTheCardAndStartAPlanThere() throws Exception {
        Screens.signIn(context, "Vera");
        // No fix is set. The venue comes from its id alone, and its rank is labelled near
        // Philadelphia.
        VenueDetailsActivity details = Robolectric.buildActivity(VenueDetailsActivity.class,
                new Intent(context, VenueDetailsActivity.class).putExtra("VenueId", 505)).setup().get();
        // The card fills in after setup, so it waits for a non-empty venue name before reading the
        // rest.
        Screens.waitUntil(() -> text(details.getWindow().getDecorView(), R.id.venue_name).length() > 0);
        View screen = details.getWindow().getDecorView();
        assertEquals("Liberty Tap Room", text(screen, R.id.venue_name));
        // The rank is "#" followed by digits, such as "#12". The exact number is not fixed.
        assertTrue(text(screen, R.id.location_rank).matches("#\\d+"));
        assertEquals("Rank near Philadelphia", text(screen, R.id.location_name));
        assertTrue(((ViewGroup) screen.findViewById(R.id.topVenuesTableLayout)).getChildCount() > 0);

        details.startGamesActivityToMakeAPlanWithAVenue(null);
        Intent games = shadowOf(details).getNextStartedActivity();
        assertEquals(GamesListActivity.class.getName(), games.getComponent().getClassName());
        // The games list is told to build a plan and fall back on finishing, and it gets the
        // venue's id, name and street.
        assertTrue(games.getBooleanExtra("ShouldCreatePlanBundleToken", false));
        assertTrue(games.getBooleanExtra("fallbackOnFinish", false));
        assertEquals(505, games.getIntExtra("VenueId", 0));
        assertEquals("Liberty Tap Room", games.getStringExtra("VenueName"));
        assertEquals("1500 Market St", games.getStringExtra("VenueStreet"));
    }

    /** The venue list as the plan step of a game two days ahead opens it, near Philadelphia's venues. */
    private ActivityController<MapListActivity> planList() throws Exception {
        Screens.signIn(context, "Paco");
        locate(39.9526, -75.1652);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent(context, GameActivity.class)
                .putExtra("GameID", 1006).putExtra("startingFragment", 4)).setup().get();
        // The plan step's button exists only once the game has loaded, so it waits for it before
        // clicking.
        Screens.waitUntil(() -> game.findViewById(R.id.create_plan_find_nearest) != null);
        game.findViewById(R.id.create_plan_find_nearest).performClick();
        // The list is started for a result, which is how a picked venue goes back to the game.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<MapListActivity> controller = Robolectric.buildActivity(MapListActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.venue_list_container);
        // The first page fits the screen, so the list asks for the next one at once; it brings
        // nothing new, and paging stops with the footer hidden.
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("VenueList").size() == 2
                && list.getAdapter().getView(3, null, list).getVisibility() == View.GONE);
        return controller;
    }

    @Test
    public void thePlanListReturnsThePickedVenue() throws Exception {
        MapListActivity mapList = planList().get();
        ListView list = mapList.findViewById(R.id.venue_list_container);
        assertEquals("1. Liberty Tap Room", text(list.getChildAt(0), R.id.venueName));
        assertEquals("Philadelphia, PA, US", text(list.getChildAt(0), R.id.city));
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper idles there are still two log lines, so no third page was asked
        // for.
        assertEquals(2, ShadowLog.getLogsForTag("VenueList").size());

        // Row 1 is venue 506. Picking it sets RESULT_OK with its id and name, finishes the list
        // and empties VenueCache.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(mapList).getResultCode());
        assertEquals(506, shadowOf(mapList).getResultIntent().getIntExtra("VenueId", 0));
        assertEquals("Broad Street Grille", shadowOf(mapList).getResultIntent().getStringExtra("VenueName"));
        assertTrue(mapList.isFinishing());
        assertTrue(VenueCache.getVenues().isEmpty());
    }

    @Test
    public void theExploreListFromTheMenuOpensVenueDetailsAndItsMap() throws Exception {
        // The explore list follows this fix, not the opened venue, so its first row is venue 502,
        // not 505.
        locate(40.7440, -73.9940);
        Screens.signIn(context, "Ezra");
        VenueDetailsActivity details = Robolectric.buildActivity(VenueDetailsActivity.class,
                new Intent(context, VenueDetailsActivity.class).putExtra("VenueId", 505)).setup().get();
        // The menu starts the list without asking for a result, so a row click here opens details
        // instead of returning a pick.
        details.findViewById(R.id.menu_explore).performClick();
        MapListActivity mapList = Robolectric.buildActivity(MapListActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView list = mapList.findViewById(R.id.venue_list_container);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("1. Chelsea Sports Hall", text(list.getChildAt(0), R.id.venueName));

        mapList.switchToVenueMapActivity(null);
        Intent toMap = shadowOf(mapList).getNextStartedActivity();
        assertEquals(TopVenuesMapActivity.class.getName(), toMap.getComponent().getClassName());
        TopVenuesMapActivity map = Robolectric.buildActivity(TopVenuesMapActivity.class, toMap).setup().get();
        openInfoWindow(map, 0);
        // Pin 0 and list row 0 are both venue 502, so the map and the list share the cache order.
        assertEquals(502, shadowOf(map).getNextStartedActivity().getIntExtra("VenueId", 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent venue = shadowOf(mapList).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals(502, venue.getIntExtra("VenueId", 0));
    }

    @Test
    public void searchingTheListShowsTheMatchesAndGoesBackToTheList() throws Exception {
        ActivityController<MapListActivity> controller = planList();
        MapListActivity mapList = controller.get();
        ListView list = mapList.findViewById(R.id.venue_list_container);
        // The button starts the search, and the query arrives as the ACTION_SEARCH intent that
        // newIntent hands to the activity.
        mapList.findViewById(R.id.actionImageButton).performClick();

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tap"));
        // Two rows: the single match for "tap" and a row leading back to the list.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("1. Liberty Tap Room", text(list.getChildAt(0), R.id.venueName));
        assertEquals(context.getString(R.string.back_to_venue_list), text(list.getChildAt(1), R.id.progress_bar_label));

        // Clicking the back row reloads the plain list of four rows, three venues and the footer,
        // and leaves search mode.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The plain list again, with its footer hidden once its paging is done.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 4 && list.getAdapter().getView(3, null, list).getVisibility() == View.GONE);
        assertFalse(VenueCache.CACHE_IS_SEARCH);
    }

    @Test
    public void theVenueMapReturnsThePickedVenueThroughTheList() throws Exception {
        MapListActivity mapList = planList().get();
        // From a plan list the map is VenueMapActivity started for a result, unlike the
        // TopVenuesMapActivity that the explore list opens.
        mapList.switchToVenueMapActivity(null);
        ShadowActivity.IntentForResult forMap = shadowOf(mapList).getNextStartedActivityForResult();
        VenueMapActivity map = Robolectric.buildActivity(VenueMapActivity.class, forMap.intent).setup().get();

        // Pin 2 is venue 507. This map returns it as a result instead of opening details.
        openInfoWindow(map, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals(507, picked.getIntExtra("VenueId", 0));
        assertEquals("1 Field Way", picked.getStringExtra("VenueStreet"));

        // Hands the map's result to the list as though the map had finished. The list passes it on
        // as its own result and finishes.
        shadowOf(mapList).receiveResult(forMap.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(mapList).getResultCode());
        assertEquals(507, shadowOf(mapList).getResultIntent().getIntExtra("VenueId", 0));
        assertTrue(mapList.isFinishing());
    }
}
