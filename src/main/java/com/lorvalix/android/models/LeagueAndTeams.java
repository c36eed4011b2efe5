/*
 * Groups teams into buckets keyed by their league's name, each bucket holding its teams in a
 * sorted set. The buckets come back sorted by league name.
 */
package com.lorvalix.android.models;

import com.lorvalix.client.dto.teams.League;
import com.lorvalix.client.dto.teams.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** DTO class for storing league/team groupings */
public class LeagueAndTeams {

    public final League league;
    /**
     * Team must be Comparable for the TreeSet. A team that compares equal to one already held is
     * not added a second time.
     */
    public final Set<Team> teams;

    private LeagueAndTeams(League league) {
        this.league = league;

        // keep teams sorted
        teams = new TreeSet<Team>();
    }

    public void add(Team team) {
        teams.add(team);
    }

    /**
     * Matching is by league name, not by League object, so teams whose League objects differ but
     * share a name end up in one bucket.
     */
    public static List<LeagueAndTeams> getFanLeagueAndTeams(List<Team> availableTeams) {

        // key league name
        Map<String, LeagueAndTeams> groupedList = new TreeMap<String, LeagueAndTeams>();
        for (Team team: availableTeams) {
            if (groupedList.containsKey(team.getLeague().getName())) {
                LeagueAndTeams temp = groupedList.get(team.getLeague().getName());
                temp.teams.add(team);
            } else {
                // The bucket keeps the League object of the first team seen with this name. Later
                // teams with the same name are added under it.
                LeagueAndTeams temp = new LeagueAndTeams(team.getLeague());
                temp.add(team);
                groupedList.put(team.getLeague().getName(), temp);
            }
        }

        // collate the leagues alphabetically
        return new ArrayList<LeagueAndTeams>(groupedList.values());
    }
}
