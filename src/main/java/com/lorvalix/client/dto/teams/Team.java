/*
 * One team with its league, conference, division, sport and standings figures, read and written by
 * Jackson. Every number is boxed, so a figure the JSON leaves out stays null rather than 0. Only
 * three methods carry logic. equals and hashCode look at the id alone, while compareTo sorts by
 * name and falls back to the id only on a tie, so sorted and hashed collections may treat the same
 * teams differently.
 */
package com.lorvalix.client.dto.teams;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Equality rests on id alone; the natural ordering is by name, then id, with nulls last.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Team implements Serializable, Comparable<Team> {

    private Integer id;
    private String name;
    private String shortName;
    private String teamAbbrv;
    private String imageUri;
    private League league;
    private String conference;
    private String division;
    private Integer divisionId;
    private String sport;
    private String location;
    private Integer leagueRank;
    private Integer overallRank;
    private Integer wins;
    private Integer losses;
    private Integer draws;
    private Integer points;
    private String record;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getTeamAbbrv() {
        return teamAbbrv;
    }

    public void setTeamAbbrv(String teamAbbrv) {
        this.teamAbbrv = teamAbbrv;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public League getLeague() {
        return league;
    }

    public void setLeague(League league) {
        this.league = league;
    }

    public String getConference() {
        return conference;
    }

    public void setConference(String conference) {
        this.conference = conference;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public Integer getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(Integer divisionId) {
        this.divisionId = divisionId;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getLeagueRank() {
        return leagueRank;
    }

    public void setLeagueRank(Integer leagueRank) {
        this.leagueRank = leagueRank;
    }

    public Integer getOverallRank() {
        return overallRank;
    }

    public void setOverallRank(Integer overallRank) {
        this.overallRank = overallRank;
    }

    public Integer getWins() {
        return wins;
    }

    public void setWins(Integer wins) {
        this.wins = wins;
    }

    public Integer getLosses() {
        return losses;
    }

    public void setLosses(Integer losses) {
        this.losses = losses;
    }

    public Integer getDraws() {
        return draws;
    }

    public void setDraws(Integer draws) {
        this.draws = draws;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so an instance of a subclass with the same id
        // also counts as equal.
        if (!(o instanceof Team)) return false;

        Team team = (Team) o;

        // Two teams with null ids are equal to each other; a null id never equals a set one.
        return id != null ? id.equals(team.id) : team.id == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which agrees with equals, where all null-id teams are equal.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int compareTo(Team team) {
        // Case-sensitive, with a null name placed after any set one. "Bears" comes before "bears"
        // because 'B' is 66 and 'b' is 98, and a team with no name sorts after "Zephyrs". A null
        // argument throws NullPointerException at team.getName().
        int result = StringUtils.compare(name, team.getName(), false);
        // When names are equal the ids decide, with nulls last: "Bears" id 3 comes before "Bears"
        // id 7. Two teams with id 5 named "A" and "B" are equal under equals yet compare as -1, so
        // a TreeSet keeps both while a HashSet keeps one.
        return result != 0 ? result : ObjectUtils.compare(id, team.getId(), true);
    }
}
