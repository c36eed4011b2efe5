/*
 * Describes one game between a home and an away team, with its date, status, scores, check-in
 * flag, plan id, gsmKey and an attached feed, read from JSON while skipping unknown properties.
 * equals and hashCode cover every field except gameFeed, and toString prints that same set. The
 * natural order sorts games by date, then by id. GameDetail extends it with fan counts.
 */
package com.lorvalix.client.dto.game;

import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.teams.Team;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameBase implements Comparable<GameBase>, Serializable {

    private Integer id;
    private Date date;
    private Team homeTeam;
    private Team awayTeam;
    private Boolean checkedIn;
    private Long planId;
    private String status;
    private Integer homeTeamScore;
    private Integer awayTeamScore;
    private String gsmKey;
    /**
     * Games that differ only in their feed are equal and hash alike.
     */
    private List<FeedEntry> gameFeed;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public Boolean getCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(Boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public Integer getAwayTeamScore() {
        return awayTeamScore;
    }

    public void setAwayTeamScore(Integer awayTeamScore) {
        this.awayTeamScore = awayTeamScore;
    }

    public Integer getHomeTeamScore() {
        return homeTeamScore;
    }

    public void setHomeTeamScore(Integer homeTeamScore) {
        this.homeTeamScore = homeTeamScore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGsmKey() {
        return gsmKey;
    }

    public void setGsmKey(String gsmKey) {
        this.gsmKey = gsmKey;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object)
            return true;
        if (!(object instanceof GameBase))
            return false;

        GameBase gameBase = (GameBase) object;

        // Fields are compared one by one, with null matching only null; the first mismatch returns
        // false.
        if (awayTeam != null ? !awayTeam.equals(gameBase.awayTeam) : gameBase.awayTeam != null)
            return false;
        if (awayTeamScore != null ? !awayTeamScore.equals(gameBase.awayTeamScore) : gameBase.awayTeamScore != null)
            return false;
        if (checkedIn != null ? !checkedIn.equals(gameBase.checkedIn) : gameBase.checkedIn != null)
            return false;
        if (date != null ? !date.equals(gameBase.date) : gameBase.date != null)
            return false;
        if (gsmKey != null ? !gsmKey.equals(gameBase.gsmKey) : gameBase.gsmKey != null)
            return false;
        if (homeTeam != null ? !homeTeam.equals(gameBase.homeTeam) : gameBase.homeTeam != null)
            return false;
        if (homeTeamScore != null ? !homeTeamScore.equals(gameBase.homeTeamScore) : gameBase.homeTeamScore != null)
            return false;
        if (id != null ? !id.equals(gameBase.id) : gameBase.id != null)
            return false;
        if (planId != null ? !planId.equals(gameBase.planId) : gameBase.planId != null)
            return false;
        if (status != null ? !status.equals(gameBase.status) : gameBase.status != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {

        // Folds the same ten fields as equals in a fixed order, each step multiplying by 31 and
        // adding the field's hash, or 0 for null; reordering the steps changes every hash but
        // keeps it consistent with equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (homeTeam != null ? homeTeam.hashCode() : 0);
        result = 31 * result + (awayTeam != null ? awayTeam.hashCode() : 0);
        result = 31 * result + (checkedIn != null ? checkedIn.hashCode() : 0);
        result = 31 * result + (planId != null ? planId.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (homeTeamScore != null ? homeTeamScore.hashCode() : 0);
        result = 31 * result + (awayTeamScore != null ? awayTeamScore.hashCode() : 0);
        result = 31 * result + (gsmKey != null ? gsmKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        // %d with a null Integer or Long prints "null" rather than failing, so games with only
        // some fields filled still print.
        return String.format("GameBase{awayTeam=%s, id=%d, date=%s, homeTeam=%s, checkedIn=%s, planId=%d, " +
                "status='%s', homeTeamScore=%d, awayTeamScore=%d, gsmKey='%s'}",
                awayTeam, id, date, homeTeam, checkedIn, planId, status, homeTeamScore, awayTeamScore, gsmKey);
    }

    @Override
    public int compareTo(GameBase gameBase) {

        // Earlier dates sort first; a null date on either side throws NullPointerException.
        int compare = date.compareTo(gameBase.date);

        if (compare == 0) {

            // The id only breaks ties between games at the same instant: two such games with ids 4
            // and 9 put 4 first. A null id here throws.
            compare = id.compareTo(gameBase.id);
        }

        return compare;
    }

    /**
     * Stores the list as given, with no check or copy.
     */
    public void setGameFeed(List<FeedEntry> gameFeed) {
        this.gameFeed = gameFeed;
    }

    public List<FeedEntry> getGameFeed() {
        return gameFeed;
    }
}
