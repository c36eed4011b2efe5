/*
 * Extends Venue with the venue's location rank and a list of team rankings, and can be seeded from
 * an existing Venue.
 */
package com.lorvalix.client.dto.venue;

import com.lorvalix.client.dto.teams.TeamRankingList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueDetail extends Venue {

    private Integer venueLocationRank;
    private TeamRankingList teamRankingList;

    public VenueDetail() {
    }

    /**
     * Copies only id, name, icon URL, location, points, metro area, type and the two flags; the
     * other gp_ fields, phone number and facebookId stay null. setLocation also fills the
     * deprecated address fields, and privateResidence receives the value derived by
     * isPrivateResidence.
     */
    public VenueDetail(Venue venue) {
        setId(venue.getId());
        setName(venue.getName());
        setGp_icon_url(venue.getGp_icon_url());
        setLocation(venue.getLocation());
        setPoints(venue.getPoints());
        setMetroArea(venue.getMetroArea());
        setType(venue.getType());
        setPrivateResidence(venue.isPrivateResidence());
        setStadium(venue.isStadium());
    }

    public Integer getVenueLocationRank() {
        return venueLocationRank;
    }

    public void setVenueLocationRank(Integer venueLocationRank) {
        this.venueLocationRank = venueLocationRank;
    }

    public TeamRankingList getTeamRankingList() {
        return teamRankingList;
    }

    public void setTeamRankingList(TeamRankingList teamRankingList) {
        this.teamRankingList = teamRankingList;
    }
}
