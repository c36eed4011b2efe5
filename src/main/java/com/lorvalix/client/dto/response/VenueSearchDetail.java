/*
 * Extends Venue with per-search data: a distance rounded to two decimals, check-in and fan counts,
 * a team fan map, team rankings and a mutable ranking score. The score starts at 0 and can be set
 * outright or raised by repeated calls to incrementRankingScore.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.teams.TeamRanking;
import com.lorvalix.client.dto.venue.Venue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueSearchDetail extends Venue {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable across recompiles while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -1731720305043221277L;

	private Double distance;
	private Integer myPrevCheckinCount;
	private Integer otherPrevCheckinCount;
	private Integer friendCount;
	private Integer otherFanaticCount;
	private TeamFanMap teamFanMap;
	private List<TeamRanking> teamRankings;

	/**
	 * Starting at 0 rather than null lets incrementRankingScore add to a fresh instance without a
	 * null check.
	 */
	private Integer rankingScore = 0;

	/**
	 * @return the teamRankings
	 */
	public List<TeamRanking> getTeamRankings() {
		return teamRankings;
	}

	/**
	 * @param teamRankings
	 *            the teamRankings to set
	 */
	public void setTeamRankings(List<TeamRanking> teamRankings) {
		this.teamRankings = teamRankings;
	}

	/**
	 * @return the rankingScore
	 */
	public Integer getRankingScore() {
		return rankingScore;
	}

	/**
	 * @param rankingScore
	 *            the rankingScore to set
	 */
	public void setRankingScore(Integer rankingScore) {
		this.rankingScore = rankingScore;
	}

	public void incrementRankingScore(Integer increment) {
		// Unboxes both values, so a null increment, or a score set to null, throws
		// NullPointerException. For example, a score of 5 plus 3 gives 8.
		this.rankingScore = this.rankingScore + increment;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		// new BigDecimal(double) takes the exact binary value of the double, and HALF_UP at scale
		// 2 then rounds it, so 1.237 becomes 1.24. A null distance throws NullPointerException on
		// unboxing.
		BigDecimal bd = new BigDecimal(distance);
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		this.distance = bd.doubleValue();
	}

	public Integer getMyPrevCheckinCount() {
		return myPrevCheckinCount;
	}

	public void setMyPrevCheckinCount(Integer myPrevCheckinCount) {
		this.myPrevCheckinCount = myPrevCheckinCount;
	}

	public Integer getOtherPrevCheckinCount() {
		return otherPrevCheckinCount;
	}

	public void setOtherPrevCheckinCount(Integer otherPrevCheckinCount) {
		this.otherPrevCheckinCount = otherPrevCheckinCount;
	}

	public Integer getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(Integer friendCount) {
		this.friendCount = friendCount;
	}

	public Integer getOtherFanaticCount() {
		return otherFanaticCount;
	}

	public void setOtherFanaticCount(Integer otherFanaticCount) {
		this.otherFanaticCount = otherFanaticCount;
	}

	public TeamFanMap getTeamFanMap() {
		return teamFanMap;
	}

	public void setTeamFanMap(TeamFanMap teamFanMap) {
		this.teamFanMap = teamFanMap;
	}

	@Override
	public String toString() {
		return String.format(
				"VenueSearchDetail [distance=%s, myPrevCheckinCount=%d, otherPrevCheckinCount=%d, friendCount=%d, otherFanaticCount=%d, teamFanMap=%s, rankingScore=%d%s]",
				distance, myPrevCheckinCount, otherPrevCheckinCount, friendCount, otherFanaticCount, teamFanMap,
				rankingScore, super.toString());
	}
}
