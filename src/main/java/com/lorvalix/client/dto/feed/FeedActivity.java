/*
 * One activity record for a feed, bound from JSON, covering both ranking and points activity.
 * activityType holds ranking or points, and rankingType narrows a ranking to friend or team. The
 * team and rank fields carry ranking data, while pointsActivity carries points data. equals and
 * hashCode use every field except date, and toString prints all of them.
 */
package com.lorvalix.client.dto.feed;

import com.lorvalix.client.dto.points.PointsActivity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedActivity implements Serializable {

  /**
   * All fields are boxed or references, so any value missing from the JSON stays null, and equals
   * and hashCode treat null as a value of its own.
   */
  private Integer id;
  private Integer fanaticId;
  private String fanaticName;
  private Date date;
  private Integer value;
  private ActivityType activityType;
  private RankingType rankingType;

  // team ranking - common
  private Integer teamId;
  private String teamName;
  private Integer rank;
  private Integer delta;

  /**
   * Nested points data; its own equals and hashCode take part in this object's equality and hash.
   */
  private PointsActivity pointsActivity;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getFanaticId() {
    return fanaticId;
  }

  public void setFanaticId(Integer fanaticId) {
    this.fanaticId = fanaticId;
  }

  public String getFanaticName() {
    return fanaticName;
  }

  public void setFanaticName(String fanaticName) {
    this.fanaticName = fanaticName;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public Integer getValue() {
    return value;
  }

  public void setValue(Integer value) {
    this.value = value;
  }

  public ActivityType getActivityType() {
    return activityType;
  }

  public void setActivityType(ActivityType activityType) {
    this.activityType = activityType;
  }

  public RankingType getRankingType() {
    return rankingType;
  }

  public void setRankingType(RankingType rankingType) {
    this.rankingType = rankingType;
  }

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

  public Integer getRank() {
    return rank;
  }

  public void setRank(Integer rank) {
    this.rank = rank;
  }

  public Integer getDelta() {
    return delta;
  }

  public void setDelta(Integer delta) {
    this.delta = delta;
  }

  public PointsActivity getPointsActivity() {
    return pointsActivity;
  }

  public void setPointsActivity(PointsActivity pointsActivity) {
    this.pointsActivity = pointsActivity;
  }

  /**
   * Enum fields compare with == since each constant is a single instance; every other field uses a
   * null-safe equals. date is left out, so two activities that differ only in time are equal.
   */
  @Override
  public boolean equals(Object o) {
    boolean equals;

    if (this == o) {
      equals = true;
    } else if (o instanceof FeedActivity) {
      FeedActivity that = (FeedActivity) o;
      equals = activityType == that.activityType &&
               (delta != null ? delta.equals(that.delta): that.delta == null) &&
               (fanaticId != null ? fanaticId.equals(that.fanaticId): that.fanaticId == null) &&
               (fanaticName != null ? fanaticName.equals(that.fanaticName): that.fanaticName == null) &&
               (id != null ? id.equals(that.id): that.id == null) &&
               (pointsActivity != null ? pointsActivity.equals(that.pointsActivity): that.pointsActivity == null) &&
               (rank != null ? rank.equals(that.rank): that.rank == null) &&
               rankingType == that.rankingType &&
               (teamId != null ? teamId.equals(that.teamId): that.teamId == null) &&
               (teamName != null ? teamName.equals(that.teamName): that.teamName == null) &&
               (value != null ? value.equals(that.value): that.value == null);
    } else {
      equals = false;
    }
    return equals;
  }

  /**
   * Same fields as equals, with date again excluded, folded with the multiply-by-31 step; int
   * overflow simply wraps. Example: id 1, fanaticId 2 and the rest null gives 1, then 31*1+2 = 33,
   * then 33 multiplied by 31 once for each of the nine remaining null fields.
   */
  public int hashCode() {
    int result = (id != null) ? id.hashCode(): 0;

    result = 31 * result + (fanaticId != null ? fanaticId.hashCode(): 0);
    result = 31 * result + (fanaticName != null ? fanaticName.hashCode(): 0);
    result = 31 * result + (value != null ? value.hashCode(): 0);
    // Enum hashCode is identity based, so this hash can differ from one JVM run to the next and
    // should not be stored.
    result = 31 * result + (activityType != null ? activityType.hashCode(): 0);
    result = 31 * result + (rankingType != null ? rankingType.hashCode(): 0);
    result = 31 * result + (teamId != null ? teamId.hashCode(): 0);
    result = 31 * result + (teamName != null ? teamName.hashCode(): 0);
    result = 31 * result + (rank != null ? rank.hashCode(): 0);
    result = 31 * result + (delta != null ? delta.hashCode(): 0);
    result = 31 * result + (pointsActivity != null ? pointsActivity.hashCode(): 0);
    return result;
  }

  /**
   * Prints every field including date; null fields appear as the text null, and id, fanaticId,
   * fanaticName, teamId and teamName are wrapped in single quotes.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("FeedActivity");
    sb.append("{id='").append(id).append('\'');
    sb.append(", fanaticId='").append(fanaticId).append('\'');
    sb.append(", fanaticName='").append(fanaticName).append('\'');
    sb.append(", date=").append(date);
    sb.append(", value=").append(value);
    sb.append(", activityType=").append(activityType);
    sb.append(", rankingType=").append(rankingType);
    sb.append(", teamId='").append(teamId).append('\'');
    sb.append(", teamName='").append(teamName).append('\'');
    sb.append(", rank=").append(rank);
    sb.append(", delta=").append(delta);
    sb.append(", pointsActivity=").append(pointsActivity);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Second axis for ranking activity; Jackson binds it from the lowercase names friend and team.
   */
  public enum RankingType {
    friend,
    team
  }
}
