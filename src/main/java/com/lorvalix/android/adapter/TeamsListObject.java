/*
 * Models one row of the team list, marked by type as either a conference header holding only a
 * name or a team holding name, logo URI and id. collectionFromConferences flattens conferences
 * into the order the adapter shows, with each header followed by its teams. getIntent builds the
 * intent that opens a team's details and carries venue and plan extras forward from the calling
 * activity.
 */
package com.lorvalix.android.adapter;

import android.app.Activity;
import android.content.Intent;

import com.lorvalix.android.activity.TeamDetailsActivity;
import com.lorvalix.android.models.ConferenceAndTeams;
import com.lorvalix.client.dto.teams.Team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TeamsListObject {

    public String name;

    public String logo;

    /**
     * Read by TeamsListAdapter.addItem to record where headers sit.
     */
    public int type;

    public int id;

    public static final int TYPE_COUNT_MAX = 2;

    public static final int ITEM_TYPE = 0;
    public static final int HEADER_TYPE = 1;

    public TeamsListObject(String conference) {
        // Header rows leave logo null and id 0.
        this.type = HEADER_TYPE;
        this.name = conference;
    }

    public TeamsListObject(Team team) {
        this.type = ITEM_TYPE;
        this.name = team.getName();
        this.logo = team.getImageUri();
        this.id = team.getId();
    }

    /**
     * Initialize team list.
     *
     * @param conferences      list of conferences
     * @return         collection of teams
     */
    public static Collection<TeamsListObject> collectionFromConferences(List<ConferenceAndTeams> conferences) {
        Collection<TeamsListObject> teams = new ArrayList<TeamsListObject>();
        // Two conferences with three and two teams give seven entries, with headers at positions 0
        // and 4.
        for (ConferenceAndTeams couple : conferences) {
            teams.add(new TeamsListObject(couple.conference));
            for (Team team : couple.teams) {
                teams.add(new TeamsListObject(team));
            }
        }
        return teams;
    }

    /**
     * Build intent.
     *
     * @param previous the previous activity
     * @param team     the team to display details for.
     *
     * @return  the <code>Intent</code>.
     */
    public static Intent getIntent(Activity previous, TeamsListObject team) {
        Intent intent = new Intent(previous, TeamDetailsActivity.class);
        Intent previousIntent = previous.getIntent();
        // The plan flag defaults to false when the previous intent lacks it; venue name and street
        // are passed on as read.
        boolean shouldCreatePlan = previousIntent.getBooleanExtra("ShouldCreatePlanBundleToken", false);
        String venueName = previousIntent.getStringExtra("VenueName");
        String venueStreet = previousIntent.getStringExtra("VenueStreet");
        // The team is identified only by its id; the name is not passed.
        intent.putExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", team.id);
        intent.putExtra("ShouldCreatePlanBundleToken", shouldCreatePlan);
        intent.putExtra("VenueName", venueName);
        intent.putExtra("VenueStreet", venueStreet);
        return intent;
    }
}
