/*
 * Bundles everything shown for one team into a single serializable response: the team itself, its
 * top venues and locations, standings, games, venue list and whether the viewer follows it.
 * Jackson fills it through the setters and skips unknown JSON properties; no field is required, so
 * any part can be null.
 */
package com.lorvalix.client.dto.teams;

import com.lorvalix.client.dto.game.GameList;
import com.lorvalix.client.dto.location.LocationRankingList;
import com.lorvalix.client.dto.venue.VenueRankingList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamCard implements Serializable {

    private Team team;
    private VenueRankingList topVenues;
    private LocationRankingList topLocations;
    /**
     * Standings group for the team, with its league, conference, division and rows.
     */
    private TeamStandings standings;
    private GameList gameList;
    private TeamVenues teamVenues;
    /**
     * Boxed Boolean, so null means the value was absent rather than false.
     */
    private Boolean follows;

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public VenueRankingList getTopVenues() {
        return topVenues;
    }

    public void setTopVenues(VenueRankingList topVenues) {
        this.topVenues = topVenues;
    }

    public LocationRankingList getTopLocations() {
        return topLocations;
    }

    public void setTopLocations(LocationRankingList topLocations) {
        this.topLocations = topLocations;
    }

    public TeamStandings getStandings() {
        return standings;
    }

    public void setStandings(TeamStandings standings) {
        this.standings = standings;
    }

    public GameList getGameList() {
        return gameList;
    }

    public void setGameList(GameList gameList) {
        this.gameList = gameList;
    }

    public TeamVenues getTeamVenues() {
        return teamVenues;
    }

    public void setTeamVenues(TeamVenues teamVenues) {
        this.teamVenues = teamVenues;
    }

    public Boolean getFollows() {
        return follows;
    }

    public void setFollows(Boolean follows) {
        this.follows = follows;
    }

    /**
     * Formats each part with %s, so null parts print as null and nested objects print through
     * their own toString.
     */
    @Override
    public String toString() {
        return String.format("TeamCard{team=%s, topVenues=%s, topLocations=%s, standings=%s, gameList=%s, teamVenues=%s, follows=%s}",
                team, topVenues, topLocations, standings, gameList, teamVenues, follows);
    }
}
