/*
 * Extends Team with the venues linked to that team and whether the viewer follows it. It is built
 * either empty for Jackson or from an existing Team, whose values it copies field by field through
 * the inherited setters.
 */
package com.lorvalix.client.dto.teams;

import com.lorvalix.client.dto.venue.VenueLocation;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamVenues extends Team implements Serializable {

    private List<VenueLocation> venues;
    /**
     * Primitive boolean, so it defaults to false and a missing JSON value reads as false.
     */
    private boolean following;

    public TeamVenues() {
    }

    /**
     * Copies only the Team fields listed here; venues stays null and following stays false until
     * they are set.
     */
    public TeamVenues(Team team) {
        setConference(team.getConference());
        setDivision(team.getDivision());
        setDivisionId(team.getDivisionId());
        setDraws(team.getDraws());
        setId(team.getId());
        setImageUri(team.getImageUri());
        setLeague(team.getLeague());
        setLocation(team.getLocation());
        setLosses(team.getLosses());
        setName(team.getName());
        setPoints(team.getPoints());
        setRecord(team.getRecord());
        setTeamAbbrv(team.getTeamAbbrv());
        setWins(team.getWins());
        setShortName(team.getShortName());
    }

    public void setVenues(List<VenueLocation> venues) {
        this.venues = venues;
    }

    public List<VenueLocation> getVenues() {
        return venues;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    @Override
    public String toString() {
        return "TeamVenues{" +
                super.toString() +
                "venues=" + venues +
                ", following=" + following +
                '}';
    }
}
