/*
 * Checks three pieces of plan logic. PlanUtil.getSuggestedPlanFragmentId picks a plan step from
 * the game's plan id, the check-in flag, the minutes until kickoff, whether a plan card exists,
 * and how far the device is from the plan's venue. PlanComparator orders plans by their game's
 * date. AttendeeListItemViewFactory renders an attendee's name and answer. Kickoff times are set
 * relative to the current clock, so each game's distance from now is what the step logic sees.
 */
package com.lorvalix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.activity.AbstractLocationListener;
import com.lorvalix.android.view.viewfactories.AttendeeListItemViewFactory;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.game.GameDetail;
import com.lorvalix.client.dto.plans.Attendee;
import com.lorvalix.client.dto.plans.PlanDetail;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.venue.Venue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    /**
     * One minute in milliseconds, used to turn minute offsets into Date times.
     */
    private static final long MINUTE = 60 * 1000;

    /** A screen whose device stands at the given place, or nowhere known. */
    private static AbstractLocationListener at(Double lat, Double lon) {
        // The listener's only behavior is getLocation: it returns null when lat is null (an
        // unknown position), or otherwise a GPS location at lat and lon.
        return new AbstractLocationListener() {
            @Override
            public Location getLocation() {
                if (lat == null) {
                    return null;
                }
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(lat);
                location.setLongitude(lon);
                return location;
            }
        };
    }

    private static GameBase game(long minutesToKickoff, Long planId, boolean checkedIn) {
        GameBase game = new GameBase();
        // The kickoff is now plus the offset; a negative offset puts it in the past. For example,
        // -60 is an hour ago.
        game.setDate(new Date(System.currentTimeMillis() + minutesToKickoff * MINUTE));
        game.setPlanId(planId);
        game.setCheckedIn(checkedIn);
        return game;
    }

    /** A plan at a bar in Philadelphia, or at home. */
    private static PlanCard plan(boolean atHome) {
        Venue venue = new Venue();
        venue.setName(atHome ? "Home" : "Liberty Tap Room");
        // Both plan venues are at 39.95, -75.16. The philadelphia position in the test (39.96,
        // -75.17) is close to it, and newYork is far away.
        venue.setLocation(new com.lorvalix.client.dto.location.Location("1 Market St", "Philadelphia", "PA", null, null, 39.95, -75.16));
        PlanCard card = new PlanCard();
        card.setVenue(venue);
        return card;
    }

    private static int step(GameBase game, PlanCard card, AbstractLocationListener where) {
        // The same listener is passed as both the first and the last argument.
        return PlanUtil.getSuggestedPlanFragmentId(where, game, card, where);
    }

    @Test
    public void thePlanStepFollowsThePlanTheCheckInTheKickoffAndTheDistance() {
        AbstractLocationListener nowhere = at(null, null), philadelphia = at(39.96, -75.17), newYork = at(40.75, -73.99);
        // A plan id with no plan card gives 0, even with kickoff only 10 minutes away.
        assertEquals(0, step(game(10, 7L, false), null, nowhere));
        // Without a plan, being checked in gives 5.
        assertEquals(5, step(game(10, null, true), null, nowhere));
        // With no plan and not checked in, 29 minutes to kickoff gives 6 and 31 minutes gives 8.
        // The boundary therefore lies between those two. A game that started an hour ago also
        // gives 6.
        assertEquals(6, step(game(29, null, false), null, nowhere));
        assertEquals(6, step(game(-60, null, false), null, nowhere));
        assertEquals(8, step(game(31, null, false), null, nowhere));
        // With a plan card, 31 minutes to kickoff gives 9 even when the device is near the bar.
        assertEquals(9, step(game(31, 7L, false), plan(false), philadelphia));
        // Inside the window, being far from the bar also gives 9.
        assertEquals(9, step(game(10, 7L, false), plan(false), newYork));
        // Inside the window, 7 results when the device is near the bar, when its location is
        // unknown, or when the plan is at home, whatever the distance.
        assertEquals(7, step(game(10, 7L, false), plan(false), philadelphia));
        assertEquals(7, step(game(10, 7L, false), plan(false), nowhere));
        assertEquals(7, step(game(10, 7L, false), plan(true), newYork));
        // A null game is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> step(null, null, nowhere));
    }

    private static PlanDetail planOn(long time) {
        GameDetail game = new GameDetail();
        game.setDate(new Date(time));
        PlanDetail plan = new PlanDetail();
        plan.setGameDetail(game);
        return plan;
    }

    @Test
    public void plansSortByTheirGamesDateEarliestFirst() {
        // The plans are built out of date order (3000, 1000, 2000) so that the sort must reorder
        // them.
        PlanDetail late = planOn(3000), early = planOn(1000), middle = planOn(2000);
        List<PlanDetail> plans = new ArrayList<>(Arrays.asList(late, early, middle));
        plans.sort(new PlanComparator());
        assertEquals(Arrays.asList(early, middle, late), plans);
    }

    /**
     * Builds a row for a fixed name and the given answer, then joins the name text and the
     * response text with " / " so one string carries both.
     */
    private static String row(Activity activity, Attendee.Attending attending) {
        Attendee attendee = new Attendee();
        attendee.setGivenName("Ana");
        attendee.setSurname("Ortiz");
        attendee.setAttending(attending);
        View row = AttendeeListItemViewFactory.getAttendeeViewForAttendee(activity, attendee);
        return ((TextView) row.findViewById(R.id.attendee_name)).getText() + " / "
                + ((TextView) row.findViewById(R.id.attendee_response)).getText();
    }

    @Test
    public void anAttendeeRowShowsTheNameAndTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The noresponse value is shown as the words "no response", while maybe is shown as is.
        assertEquals("Ana Ortiz / no response", row(activity, Attendee.Attending.noresponse));
        assertEquals("Ana Ortiz / maybe", row(activity, Attendee.Attending.maybe));
    }
}
