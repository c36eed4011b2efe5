/*
 * Checks the Teams API for new fans. Leagues and a league's teams come back in a fixed order, and
 * following toggles membership in the followed list and isFollowing. A team card carries
 * standings, ranks and venues near a position, and the venue list can be paged. A repeated
 * unfollow must open fewer than three connections.
 */
package com.lorvalix.client.api.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.dto.teams.League;
import com.lorvalix.client.dto.teams.Standing;
import com.lorvalix.client.dto.teams.Team;
import com.lorvalix.client.dto.teams.TeamCard;
import com.lorvalix.client.dto.teams.TeamVenues;
import com.lorvalix.client.dto.venue.VenueLocation;
import com.lorvalix.standin.StandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TeamsTest {

    @Test
    public void leaguesListTheirTeamsAndAFollowedTeamIsListedUntilUnfollowed() throws Exception {
        StandIn.newFan("Paz");
        assertEquals(List.of("NFL", "MLS", "World Cup"), Teams.getLeagueList().stream().map(League::getName).collect(Collectors.toList()));
        // League 3 is the third league listed, "World Cup", and its teams all belong to Group F.
        List<Team> group = Teams.getTeamsForLeague(3);
        assertEquals(List.of("ARG", "IRN", "NGA", "BIH"), group.stream().map(Team::getTeamAbbrv).collect(Collectors.toList()));
        assertEquals("Group F", group.get(0).getConference());

        assertTrue(Teams.getTeamsUserFollows().isEmpty());
        Teams.followTeam(302, true);
        assertTrue(Teams.isFollowing(302));
        assertEquals("Iran", Teams.getTeamsUserFollows().get(0).getName());
        Teams.followTeam(302, false);
        assertFalse(Teams.isFollowing(302));
        // Unfollowing a team that is already unfollowed still succeeds and opens fewer than three
        // connections.
        assertTrue(StandIn.connectionsOpenedBy(() -> Teams.followTeam(302, false)) < 3);
    }

    @Test
    public void teamCardHasStandingsRanksAndVenuesNearThePosition() throws Exception {
        StandIn.newFan("Quinn");
        // Team 103 is queried near 39.90, -75.20; the last two arguments are a page size of 5 and
        // page index 0.
        TeamCard card = Teams.getTeamCardWithVenues(103, 39.90, -75.20, 25, 5, 0);
        assertFalse(card.getFollows());
        assertEquals(3, (int) card.getTeam().getLeagueRank());
        List<Standing> standings = card.getStandings().getStandingList().getStandingList();
        assertEquals(List.of("12-4", "10-6", "9-7", "4-12"), standings.stream().map(Standing::getRecord).collect(Collectors.toList()));
        // Games behind is the difference in wins plus the difference in losses, halved. For
        // example, 9-7 against 12-4 gives (3 + 3) / 2 = 3, and 4-12 gives (8 + 8) / 2 = 8.
        assertEquals(List.of(0.0, 2.0, 3.0, 8.0), standings.stream().map(Standing::getGb).collect(Collectors.toList()));
        // The seeded Eagles check-in ranks its bar and city first; only Philadelphia venues are near.
        assertEquals("Liberty Tap Room", card.getTopVenues().getVenueRankingList().get(0).getVenue().getName());
        assertEquals("Philadelphia", card.getTopLocations().getLocationRankingList().get(0).getLocation().getCity());
        List<VenueLocation> near = card.getTeamVenues().getVenues();
        assertEquals(List.of(505, 506, 507), near.stream().map(v -> v.getVenue().getId()).collect(Collectors.toList()));
        // Venue 506 is about 1.49 away, checked to within 0.001.
        assertEquals(1.49, near.get(1).getDistance(), 0.001);

        // With a page size of 2, page index 1 skips 505 and 506, leaving 507 first.
        TeamVenues page = Teams.getTeamWithVenues(103, 39.90, -75.20, 25, 2, 1);
        assertEquals(507, (int) page.getVenues().get(0).getVenue().getId());
        // A New York position with the third argument set to 5 returns a different set of venues,
        // 501 to 503.
        assertEquals(List.of(501, 502, 503), Teams.getTeamWithVenues(103, 40.75, -73.99, 5, 5, 0).getVenues().stream()
                .map(v -> v.getVenue().getId()).collect(Collectors.toList()));
    }
}
