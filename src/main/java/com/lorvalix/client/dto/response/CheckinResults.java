/*
 * Carries the result of a check-in as a Jackson-bound response that adds point totals, an activity
 * list, a ranking list, a team logo URI and a plan id to the fields of GenericResp. JSON
 * properties with no matching setter are skipped rather than failing deserialization.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.points.PointsActivityList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckinResults extends GenericResp{

	private String teamLogoUri;
	/**
	 * Boxed Integer and Long fields stay null when the JSON omits them, so callers must check
	 * before unboxing.
	 */
	private Integer totalPoints;
	private Integer earnedPoints;
	private PointsActivityList pointsActivityList;
	private RankingList rankingList;
	private Long planId;
	
	public String getTeamLogoUri() {
		return teamLogoUri;
	}

	public void setTeamLogoUri(String teamLogoUri) {
		this.teamLogoUri = teamLogoUri;
	}

	public Integer getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(Integer totalPoints) {
		this.totalPoints = totalPoints;
	}

	public Integer getEarnedPoints() {
		return earnedPoints;
	}

	public void setEarnedPoints(Integer earnedPoints) {
		this.earnedPoints = earnedPoints;
	}

	public PointsActivityList getPointsActivityList() {
		return pointsActivityList;
	}

	public void setPointsActivityList(PointsActivityList pointsActivityList) {
		this.pointsActivityList = pointsActivityList;
	}

	public RankingList getRankingList() {
		return rankingList;
	}

	public void setRankingList(RankingList rankingList) {
		this.rankingList = rankingList;
	}

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}

}
