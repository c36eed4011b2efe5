/*
 * Runs plans end to end for fans created by StandIn.newFan, switching the acting fan with
 * StandIn.as. A host creates a plan with invitees, guests answer or check in, and the host's
 * points and points activity reflect each step. Only the organizer may cancel a plan, and a
 * cancelled plan's card can no longer be read. An ad hoc game check-in creates a home plan, awards
 * points once, and rejects a second check-in.
 */
package com.lorvalix.client.api.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.dto.plans.Attendee;
import com.lorvalix.client.dto.plans.PlanDetail;
import com.lorvalix.client.dto.points.PointType;
import com.lorvalix.client.dto.points.PointsActivity;
import com.lorvalix.client.dto.request.FanaticIdList;
import com.lorvalix.client.dto.request.GeoGameRequest;
import com.lorvalix.client.dto.request.GeoPlanRequest;
import com.lorvalix.client.dto.request.NewPlan;
import com.lorvalix.client.dto.response.CheckinResults;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.standin.StandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class PlansTest {

    private static List<String> attending(PlanCard card) {
        // Renders each attendee as "Name:answer", adding "*" when checked in, so one list captures
        // order, answers and check-ins.
        return card.getAttendeeList().getAttendeeList().stream().map(a -> a.getGivenName() + ":" + a.getAttending() + (a.isCheckedIn() ? "*" : ""))
                .collect(Collectors.toList());
    }

    @Test
    public void aPlanCollectsInvitesRsvpsAndCheckinsWithTheirPoints() throws Exception {
        // Xena is created last, so she is the caller who hosts the plan.
        int guest = StandIn.newFan("Vic"), late = StandIn.newFan("Wes"), host = StandIn.newFan("Xena");
        NewPlan plan = new NewPlan();
        plan.setMatchupId(1005);
        // A private venue makes the plan's venue a private residence, which is checked below.
        plan.setPrivateVenue(true);
        plan.setInviteList(new FanaticIdList(List.of(guest)));
        long id = Plans.createPlan(plan).getPlanId();
        // Wes is invited after creation and is listed after Vic, the invitee given at creation.
        Plans.inviteFriendsToPlan(id, new FanaticIdList(List.of(late)));
        PlanCard card = Plans.getPlanCard(id);
        assertTrue(card.getVenue().isPrivateResidence());
        assertEquals(List.of("Xena:yes", "Vic:noresponse", "Wes:noresponse"), attending(card));
        // The game now carries the id of the caller's plan.
        assertEquals(id, (long) Games.getGameBase(1005).getPlanId());

        StandIn.as(late);
        Plans.planRsvp(id, "no");
        StandIn.as(guest);
        GeoPlanRequest checkin = new GeoPlanRequest();
        checkin.setPlanId(id);
        // Vic checks in without answering first; the check-in turns her answer to yes and earns 15
        // points.
        CheckinResults results = Plans.planCheckin(checkin);
        assertEquals(15, (int) results.getEarnedPoints());
        assertEquals(List.of("Xena:yes", "Vic:yes*", "Wes:no"), attending(Plans.getPlanCard(id)));
        // Lists the plans within one day; this plan is the only one expected first.
        PlanDetail detail = Plans.getPlanList(86400000L).get(0);
        assertEquals(host, (int) detail.getHost().getFanaticId());
        assertTrue(detail.isCheckedIn());

        StandIn.as(host);
        // 5 for the plan, 2 for inviting, 5 because a guest checked in.
        assertEquals(12, (int) Users.getFanPoints());
        // Activity is listed newest first: the attendee bonus, then the invitation, then plan
        // creation.
        assertEquals(List.of(PointType.attendeebonus, PointType.planinvitation, PointType.createplan),
                Users.getFanPointsActivity(3600000L, 10).getPointsActivityList().stream().map(PointsActivity::getPointType).collect(Collectors.toList()));
    }

    @Test
    public void onlyTheOrganizerCancelsAPlan() throws Exception {
        int guest = StandIn.newFan("Yan"), host = StandIn.newFan("Zed");
        NewPlan plan = new NewPlan();
        plan.setMatchupId(1008);
        // Uses a seeded venue instead of a private residence.
        plan.setVenueId(503);
        plan.setInviteList(new FanaticIdList(List.of(guest)));
        long id = Plans.createPlan(plan).getPlanId();
        StandIn.as(guest);
        // The invited guest is not the organizer, so cancelling fails.
        assertThrows(UnexpectedResponseException.class, () -> Plans.cancelPlan(id));
        StandIn.as(host);
        Plans.cancelPlan(id);
        // Once cancelled, the plan's card is no longer returned.
        assertThrows(UnexpectedResponseException.class, () -> Plans.getPlanCard(id));
    }

    @Test
    public void adhocCheckinMakesAPlanAtHomeAndCountsOnce() throws Exception {
        StandIn.newFan("Abe");
        GeoGameRequest request = new GeoGameRequest();
        request.setGameId(276219721);
        request.setPrivateRes(true);
        // The photo is sent as a Base64 string.
        request.setBase64EncodedPhoto("cGhvdG8=");
        // Checking in without a plan creates one and returns its id.
        CheckinResults results = Plans.gameCheckin(request);
        assertNotNull(results.getPlanId());
        assertEquals(15, (int) results.getEarnedPoints());
        assertEquals("Checked in at Home", results.getPointsActivityList().getPointsActivityList().get(0).getText());
        assertTrue(Plans.getPlanCard(results.getPlanId()).getAttendeeList().getAttendeeList().stream().allMatch(Attendee::isCheckedIn));
        assertTrue(Games.getGameBase(276219721).getCheckedIn());
        // The leaderboard for the last hour lists this check-in's 15 points first.
        assertEquals(15, (int) Users.getLeaderBoard(3600000L).getFanRankings().getFanRankingList().get(0).getPoints());
        // The same request again is rejected, so the check-in counts only once.
        assertThrows(UnexpectedResponseException.class, () -> Plans.gameCheckin(request));
    }
}
