/*
 * Describes the standings table a team belongs to: the league, conference and division it covers,
 * the format of its record strings, and the rows themselves in a StandingList. It is a plain
 * Jackson bean that skips unknown JSON properties and is held by TeamCard.
 */
package com.lorvalix.client.dto.teams;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamStandings implements Serializable {

    /**
     * Boxed, so a missing league stays null instead of 0.
     */
    private Integer leagueId;
    private String conference;
    private String division;
    private String recordFormat;
    private StandingList standingList;

    public Integer getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(Integer leagueId) {
        this.leagueId = leagueId;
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

    public String getRecordFormat() {
        return recordFormat;
    }

    public void setRecordFormat(String recordFormat) {
        this.recordFormat = recordFormat;
    }

    public StandingList getStandingList() {
        return standingList;
    }

    public void setStandingList(StandingList standingList) {
        this.standingList = standingList;
    }
}
