/*
 * Wraps a list of TeamRanking entries in a serializable object so Jackson can bind it as one
 * property and it can be passed around as a single value.
 */
package com.lorvalix.client.dto.teams;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamRankingList implements Serializable {

    private List<TeamRanking> teamRankingList;

    public TeamRankingList() {
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public TeamRankingList(List<TeamRanking> teamRankingList) {
        this.teamRankingList = teamRankingList;
    }

    public List<TeamRanking> getTeamRankingList() {
        return teamRankingList;
    }

    public void setTeamRankingList(List<TeamRanking> teamRankingList) {
        this.teamRankingList = teamRankingList;
    }
}
