/*
 * Extends a game with home and away fan counts, both null until set.
 */
package com.lorvalix.client.dto.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameDetail extends GameBase {

    private Integer homeFans;
    private Integer awayFans;

    public GameDetail() {
    }

    /**
     * Copies the date, id, teams, check-in flag and plan id from the given game; status, scores,
     * gsmKey and gameFeed stay null, and a null argument throws NullPointerException.
     */
    public GameDetail(GameBase gameBase) {

        setDate(gameBase.getDate());
        setId(gameBase.getId());
        setHomeTeam(gameBase.getHomeTeam());
        setAwayTeam(gameBase.getAwayTeam());
        setCheckedIn(gameBase.getCheckedIn());
        setPlanId(gameBase.getPlanId());
    }

    public Integer getHomeFans() {
        return homeFans;
    }

    public void setHomeFans(Integer homeFans) {
        this.homeFans = homeFans;
    }

    public Integer getAwayFans() {
        return awayFans;
    }

    public void setAwayFans(Integer awayFans) {
        this.awayFans = awayFans;
    }
}
