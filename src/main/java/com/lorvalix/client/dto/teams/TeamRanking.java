/*
 * Adds a team's id, name and logo URL to the inherited ranking fields. The boxed id stays null
 * when the JSON omits it, and unknown fields are skipped.
 */
package com.lorvalix.client.dto.teams;

import com.lorvalix.client.dto.RankingBase;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A team's rank; avatar is the team logo's URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamRanking extends RankingBase {

    private Integer teamId;
    private String teamName;
    private String avatar;

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
