/*
 * Notification switches for a user, bound from JSON, one Boolean per kind of notice.
 */
package com.lorvalix.client.dto.fanatic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserNotificationPreferences implements Serializable {

  /**
   * Boxed Boolean rather than boolean, so a flag missing from the JSON stays null and can be told
   * apart from an explicit false; callers unboxing it must handle null.
   */
  private Boolean endOfGameScore;
  private Boolean friendComments;
  private Boolean startOfGame;
  private Boolean weeklyEmail;

  public Boolean getStartOfGame() {
    return startOfGame;
  }

  public void setStartOfGame(Boolean startOfGame) {
    this.startOfGame = startOfGame;
  }

  public Boolean getEndOfGameScore() {
    return endOfGameScore;
  }

  public void setEndOfGameScore(Boolean endOfGameScore) {
    this.endOfGameScore = endOfGameScore;
  }

  public Boolean getFriendComments() {
    return friendComments;
  }

  public void setFriendComments(Boolean friendComments) {
    this.friendComments = friendComments;
  }

  public Boolean getWeeklyEmail() {
    return weeklyEmail;
  }

  public void setWeeklyEmail(Boolean weeklyEmail) {
    this.weeklyEmail = weeklyEmail;
  }
}
