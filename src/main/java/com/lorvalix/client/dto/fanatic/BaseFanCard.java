/*
 * Shared JSON-bound holder for the fan detail, points activity list and team list that concrete
 * fan cards carry; being abstract, it is only populated through a subclass such as FanCard.
 */
package com.lorvalix.client.dto.fanatic;

import com.lorvalix.client.dto.points.PointsActivityList;
import com.lorvalix.client.dto.teams.TeamList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped instead of failing the Jackson binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseFanCard implements Serializable {

  private FanDetail fanDetail;
  private PointsActivityList pointsActivityList;
  private TeamList teamList;

  public FanDetail getFanDetail() {
    return fanDetail;
  }

  public void setFanDetail(FanDetail fanDetail) {
    this.fanDetail = fanDetail;
  }

  public PointsActivityList getPointsActivityList() {
    return pointsActivityList;
  }

  public void setPointsActivityList(PointsActivityList pointsActivityList) {
    this.pointsActivityList = pointsActivityList;
  }

  public TeamList getTeamList() {
    return teamList;
  }

  public void setTeamList(TeamList teamList) {
    this.teamList = teamList;
  }
}
