/*
 * Groups teams into buckets keyed by conference name, each bucket holding its teams in a sorted
 * set. The buckets come back in conference-name order.
 */
package com.lorvalix.android.models;

import com.lorvalix.client.dto.teams.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** DTO class for storing conference/team groupings */
public class ConferenceAndTeams {

    public final String conference;
    /**
     * Team must be Comparable for the TreeSet. A team that compares equal to one already held is
     * not added a second time.
     */
    public final Set<Team> teams;

    private ConferenceAndTeams(String conference) {
        this.conference = conference;

        // keep teams sorted
        teams = new TreeSet<Team>();
    }

    public void add(Team team) {
        teams.add(team);
    }

    /**
     * The first team seen for a conference name creates its bucket, and later teams with that name
     * join it. For example, teams A and B in "West" and C in "East" give two buckets, East first
     * and then West.
     */
    public static List<ConferenceAndTeams> getConferenceAndTeams(List<Team> availableTeams) {

        // key conference name
        Map<String, ConferenceAndTeams> groupedList = new TreeMap<String, ConferenceAndTeams>();
        // A null conference name throws here, because a TreeMap with natural ordering rejects null
        // keys.
        for (Team team: availableTeams) {
            if (groupedList.containsKey(team.getConference())) {
                ConferenceAndTeams storedTeams = groupedList.get(team.getConference());
                storedTeams.teams.add(team);
            } else {
                ConferenceAndTeams temp = new ConferenceAndTeams(team.getConference());
                temp.add(team);
                groupedList.put(team.getConference(), temp);
            }
        }

        // collate the conference alphabetically
        return new ArrayList<ConferenceAndTeams>(groupedList.values());
    }
}
