package com.lorvalix.android.fragment.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.android.activity.GameActivity;
import com.lorvalix.android.activity.GameScreenTest;
import com.lorvalix.android.activity.InviteFriendsToPlanActivity;
import com.lorvalix.android.activity.MapListActivity;
import com.lorvalix.android.adapter.FanFeedObject;
import com.lorvalix.android.fragment.GameFeedFragment;
import com.lorvalix.android.receiver.FanaticAlarmReceiver;
import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.api.plans.Plans;
import com.lorvalix.client.dto.request.FanaticIdList;
import com.lorvalix.client.dto.request.NewPlan;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PlanStepsTest {

    /**
     * Application context, used for signing in and for reaching the location, alarm and
     * notification system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GameScreenTest.server();
        // The active Facebook session is static, so a session left open by another test would make
        // the later isOpened check prove nothing.
        Session.setActiveSession(null);
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    /** Waits until the game screen shows a plan step of the given type. */
    static <T extends Fragment> T step(GameActivity game, Class<T> type) throws Exception {
        // The wait only yields a boolean, so the fragments are filtered again to return the
        // visible match; findFirst().get() throws if it turned invisible in between.
        Screens.waitUntil(() -> game.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isVisible()));
        return game.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .filter(Fragment::isVisible).findFirst().get();
    }

    private void locate(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The shadow LocationManager hands this fix to the app, so the location must be set before
        // the game opens for the nearby venue search to use it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Runs the invite screen the step started, ticks the friend in the given row and hands back its answer. */
    private static void inviteFriend(GameActivity game, int row) throws Exception {
        // Takes the next started-for-result intent off the game's queue, so this must be called
        // once for each screen the step started.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        InviteFriendsToPlanActivity invite = Robolectric.buildActivity(InviteFriendsToPlanActivity.class, started.intent).setup().get();
        assertEquals("Invite Friends", text(invite.findViewById(R.id.nav_header_text)));
        ListView friends = (ListView) invite.findViewById(R.id.friend_list_container);
        Screens.waitUntil(() -> friends.getAdapter() != null);
        // Clicks row `row` with the adapter's own view for it, passing the row as both position
        // and id.
        friends.performItemClick(friends.getAdapter().getView(row, null, friends), row, row);
        invite.findViewById(R.id.text_button).performClick();
        // Feeds the invite screen's result back to the game as if it had finished; without it the
        // step never learns which friend was ticked.
        shadowOf(game).receiveResult(started.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
    }

    @Test
    public void aPlanIsMadeAtAPickedVenueWithFriendsAndMoreAreInvitedLater() throws Exception {
        Screens.signIn(app, "Kim");
        // Two friends, so the invite list has a row 0 for the first invite and a row 1 for the
        // later one.
        Friends.addFriend(11540);
        Friends.addFriend(11541);
        locate(40.745, -73.99);
        GameActivity game = GameScreenTest.open(GameScreenTest.game(1005));
        MakePlansFragment make = step(game, MakePlansFragment.class);
        assertEquals("Make Plans", text(game.findViewById(R.id.nav_header_text)));
        // The second venue selector only becomes visible once the nearby venues have loaded, so
        // the find-nearest click waits for it.
        Screens.waitUntil(() -> make.findViewById(R.id.venue_selector_second_venue).getVisibility() == View.VISIBLE);

        make.findViewById(R.id.create_plan_find_nearest).performClick();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2, started.intent.getIntExtra("mapListType", 0));
        MapListActivity venues = Robolectric.buildActivity(MapListActivity.class, started.intent).setup().get();
        ListView list = (ListView) venues.findViewById(R.id.venue_list_container);
        // More than three rows are needed so that row 3 exists to click.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // The picked venue fills the second selector and checks it; its first text line is the
        // venue name compared on the Plans Made view.
        shadowOf(game).receiveResult(started.intent, shadowOf(venues).getResultCode(), shadowOf(venues).getResultIntent());
        RadioButton picked = (RadioButton) make.findViewById(R.id.venue_selector_second_venue);
        assertTrue(picked.isChecked());
        String venueName = text(picked).split("\n")[0];

        make.findViewById(R.id.invite_friends_button).performClick();
        inviteFriend(game, 0);
        // The top-left friend icon only shows once the invite result names a friend.
        assertEquals(View.VISIBLE, make.findViewById(R.id.top_left_friend_icon).getVisibility());
        make.findViewById(R.id.create_plan_button).performClick();

        PlansMadeFragment made = step(game, PlansMadeFragment.class);
        assertEquals("Plans Made", text(game.findViewById(R.id.game_feed_left_label)));
        assertTrue(text(made.findViewById(R.id.venue_text)).startsWith(venueName + "\n"));
        ViewGroup attendees = (ViewGroup) made.findViewById(R.id.attendees_list);
        // Two attendee rows after one invite; the later invite brings this to three.
        assertEquals(2, attendees.getChildCount());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The reminder alarm fires at the game time carried in the GameActivity intent's
        // GameTimeInMilliseconds extra, and its pending intent targets FanaticAlarmReceiver.
        assertEquals(game.getIntent().getLongExtra("GameTimeInMilliseconds", 0), alarm.triggerAtTime);
        assertEquals(FanaticAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        made.findViewById(R.id.invite_others).performClick();
        inviteFriend(game, 1);
        Screens.waitUntil(() -> attendees.getChildCount() == 3);
        // The wait can see three rows while UI tasks are still queued, so the looper is drained
        // and the count checked again to catch a row added twice.
        shadowOf(game.getMainLooper()).idle();
        assertEquals(3, attendees.getChildCount());
    }

    @Test
    public void aFanChecksInNowWithAPhotoAndSeesThePointsThenTheCheckedInView() throws Exception {
        Screens.signIn(app, "Lou");
        locate(39.95, -75.16);
        // The picked Uri is handed back later as the photo chooser's result.
        Uri picked = Gallery.pick();
        GameActivity game = GameScreenTest.open(GameScreenTest.game(1003));
        AdhocCheckInFragment checkIn = step(game, AdhocCheckInFragment.class);
        // The first venue selector only becomes visible once the nearby venues have loaded.
        Screens.waitUntil(() -> checkIn.findViewById(R.id.venue_selector_first_venue).getVisibility() == View.VISIBLE);
        RadioButton first = (RadioButton) checkIn.findViewById(R.id.venue_selector_first_venue);
        first.performClick();
        // The first line of the selector text is the venue name; the Checked In view is later
        // matched against it.
        String venueName = text(first).split("\n")[0];

        checkIn.findViewById(R.id.post_to_facebook_button).performClick();
        // The Facebook button starts Facebook's LoginActivity for result; returning RESULT_OK with
        // an access-token extra is what opens the session checked below.
        Intent facebook = shadowOf(game).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(com.facebook.LoginActivity.class, facebook).setup();
        shadowOf(game).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(com.facebook.LoginActivity.EXTRA_ACCESS_TOKEN, "fb-token"));
        assertTrue(Session.getActiveSession().isOpened());

        checkIn.findViewById(R.id.add_photo_view).performClick();
        // Each click starts a new chooser, so each one needs its own receiveResult. A cancel comes
        // first, then a Gallery.GONE result that leaves the preview hidden, then the real pick
        // that shows it.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        checkIn.findViewById(R.id.add_photo_view).performClick();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Gallery.GONE));
        assertEquals(View.GONE, checkIn.findViewById(R.id.photo_preview).getVisibility());
        checkIn.findViewById(R.id.add_photo_view).performClick();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.photo_preview).getVisibility());
        checkIn.findViewById(R.id.check_into_game_button).performClick();

        CheckinSummaryFragment points = step(game, CheckinSummaryFragment.class);
        // The ad hoc check-in with a photo earns +15 and shows two extra-info rows; the planned
        // check-in below shows one.
        assertEquals("+15", text(points.findViewById(R.id.earnedPoints)));
        assertEquals(2, ((ViewGroup) points.findViewById(R.id.extra_info)).getChildCount());
        points.findViewById(R.id.done_button).performClick();
        CheckedInFragment checkedIn = step(game, CheckedInFragment.class);
        // The Checked In view loads its venue text after showing, hence the wait.
        Screens.waitUntil(() -> text(checkedIn.findViewById(R.id.venue_text)).startsWith(venueName + "\n"));
        assertEquals("Checked In", text(game.findViewById(R.id.nav_header_text)));

        // The refreshed game feed shows the check-in's row with its photo.
        game.findViewById(R.id.game_feed_right_label).performClick();
        // Asks the feed fragment to fetch the feed again, so the new check-in's row can appear.
        step(game, GameFeedFragment.class).requestAscendingGameFeed();
        ListView feed = (ListView) game.findViewById(R.id.game_feed_list);
        // The row's image arrives after the row itself, so the wait checks both before testing
        // that it is a real image.
        Screens.waitUntil(() -> feed.getAdapter().getCount() > 0 && ((FanFeedObject) feed.getAdapter().getItem(0)).getImage() != null);
        assertTrue(Screens.isImage(((FanFeedObject) feed.getAdapter().getItem(0)).getImage()));
    }

    @Test
    public void anInvitedFanChecksIntoThePlanAndSeesThePointsThenTheCheckedInView() throws Exception {
        // signIn returns Max's fan id, which goes on the plan's invite list. The plan is created
        // after StandIn.newFan("Host"), and StandIn.as(max) runs before the game opens.
        int max = Screens.signIn(app, "Max");
        StandIn.newFan("Host");
        NewPlan plan = new NewPlan();
        plan.setMatchupId(1004);
        plan.setPrivateVenue(true);
        plan.setInviteList(new FanaticIdList(List.of(max)));
        Plans.createPlan(plan);
        StandIn.as(max);
        GameActivity game = GameScreenTest.open(GameScreenTest.game(1004));
        step(game, PlannedCheckInFragment.class).findViewById(R.id.check_into_game_button).performClick();

        CheckinSummaryFragment points = step(game, CheckinSummaryFragment.class);
        assertEquals("+15", text(points.findViewById(R.id.earnedPoints)));
        // One extra-info row here, against two for the ad hoc check-in with a photo.
        assertEquals(1, ((ViewGroup) points.findViewById(R.id.extra_info)).getChildCount());
        points.findViewById(R.id.done_button).performClick();
        CheckedInFragment checkedIn = step(game, CheckedInFragment.class);
        ViewGroup attendees = (ViewGroup) checkedIn.findViewById(R.id.attendees_list);
        // Attendee rows load after the view shows; the checks expect the private venue to read
        // "Home" and the second row's response to be "yes".
        Screens.waitUntil(() -> attendees.getChildCount() == 2);
        assertEquals("Home", text(checkedIn.findViewById(R.id.venue_text)));
        assertEquals("yes", text(attendees.getChildAt(1).findViewById(R.id.attendee_response)));
    }
}
