/*
 * Checks the two team groupings on hand-built League and Team objects.
 * LeagueAndTeams.getFanLeagueAndTeams groups a fan's teams by league name.
 * ConferenceAndTeams.getConferenceAndTeams groups a league's teams by conference. The league and
 * team helpers build the inputs, and names() flattens each group's teams in iteration order so the
 * assertions also check order.
 */
package com.lorvalix.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorvalix.client.dto.teams.League;
import com.lorvalix.client.dto.teams.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** The groupings behind my teams (by league) and a league's teams (by conference). */
public class TeamGroupingTest {

    /**
     * One shared instance, so assertSame can tell which League object a merged group keeps.
     */
    private static final League NFL = league(1, "NFL");

    @Test
    public void teamsAreGroupedByLeagueNameInOrderAndSameNamedLeaguesMerge() {
        Team eagles = team(103, "Philadelphia Eagles", NFL, "NFC");
        // The input holds the Eagles twice under NFL and the Giants under a separate league with
        // id 9 that is also named NFL. Groups come out sorted by name (MLS, NFL, World Cup). The
        // NFL group holds the NFL object, not the id-9 one, and the repeated Eagles appear once
        // beside the Giants.
        List<LeagueAndTeams> groups = LeagueAndTeams.getFanLeagueAndTeams(List.of(eagles,
                team(302, "Iran", league(3, "World Cup"), "Group F"), team(201, "New York Red Bulls", league(2, "MLS"), "Eastern"),
                team(101, "New York Giants", league(9, "NFL"), "NFC"), team(103, "Philadelphia Eagles", NFL, "NFC")));

        assertEquals(List.of("MLS", "NFL", "World Cup"), groups.stream().map(g -> g.league.getName()).collect(Collectors.toList()));
        assertSame(NFL, groups.get(1).league);
        assertEquals(List.of("New York Giants", "Philadelphia Eagles"), names(groups.get(1).teams));
    }

    @Test
    public void teamsAreGroupedByConferenceInOrder() {
        // The Eagles and Giants are NFC and the Jets and Bills are AFC, given in mixed order; AFC
        // must come first, and each group's teams are sorted by name.
        List<ConferenceAndTeams> groups = ConferenceAndTeams.getConferenceAndTeams(List.of(team(103, "Philadelphia Eagles", NFL, "NFC"),
                team(108, "New York Jets", NFL, "AFC"), team(101, "New York Giants", NFL, "NFC"), team(106, "Buffalo Bills", NFL, "AFC")));

        assertEquals(List.of("AFC", "NFC"), groups.stream().map(g -> g.conference).collect(Collectors.toList()));
        assertEquals(List.of("Buffalo Bills", "New York Jets"), names(groups.get(0).teams));
        assertEquals(List.of("New York Giants", "Philadelphia Eagles"), names(groups.get(1).teams));
    }

    /**
     * Keeps the iteration order, so the list comparisons fail if a group's teams are out of order.
     */
    private static List<String> names(Iterable<Team> teams) {
        List<String> names = new ArrayList<>();
        teams.forEach(t -> names.add(t.getName()));
        return names;
    }

    private static League league(int id, String name) {
        League league = new League();
        league.setId(id);
        league.setName(name);
        return league;
    }

    private static Team team(int id, String name, League league, String conference) {
        Team team = new Team();
        team.setId(id);
        team.setName(name);
        team.setLeague(league);
        team.setConference(conference);
        return team;
    }
}
