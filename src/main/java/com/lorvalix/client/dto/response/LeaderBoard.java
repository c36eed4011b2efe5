/*
 * Holds a leaderboard made of ranked fans, a check-in count and a points activity list, bound from
 * JSON with unknown properties ignored. Equality, hashing and toString cover all three fields, so
 * two boards built from the same data compare equal. Such a board can serve as a map key as long
 * as it is not mutated afterwards.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.points.PointsActivityList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderBoard implements Serializable {

	private FanRankingList fanRankings;
	private Integer numCheckins;
	private PointsActivityList pointsActivityList;

	/**
	 * @return the fanRankings
	 */
	public FanRankingList getFanRankings() {
		return fanRankings;
	}

	/**
	 * @param fanRankings
	 *            the fanRankings to set
	 */
	public void setFanRankings(FanRankingList fanRankings) {
		this.fanRankings = fanRankings;
	}

	/**
	 * @return the numCheckins
	 */
	public Integer getNumCheckins() {
		return numCheckins;
	}

	/**
	 * @param numCheckins
	 *            the numCheckins to set
	 */
	public void setNumCheckins(Integer numCheckins) {
		this.numCheckins = numCheckins;
	}

	/**
	 * @return the pointsActivityList
	 */
	public PointsActivityList getPointsActivityList() {
		return pointsActivityList;
	}

	/**
	 * @param pointsActivityList
	 *            the pointsActivityList to set
	 */
	public void setPointsActivityList(PointsActivityList pointsActivityList) {
		this.pointsActivityList = pointsActivityList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LeaderBoard))
			return false;

		LeaderBoard that = (LeaderBoard) o;

		// Each field is compared null-safely: both null counts as a match and one null as a
		// mismatch, while non-null fields delegate to their own equals.
		if (fanRankings != null ? !fanRankings.equals(that.fanRankings) : that.fanRankings != null)
			return false;
		if (numCheckins != null ? !numCheckins.equals(that.numCheckins) : that.numCheckins != null)
			return false;
		if (pointsActivityList != null ? !pointsActivityList.equals(that.pointsActivityList)
				: that.pointsActivityList != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the three fields into the hash in the order equals checks them, with 31 as the
		// multiplier and 0 for null, which keeps the hash consistent with equals.
		int result = fanRankings != null ? fanRankings.hashCode() : 0;
		result = 31 * result + (numCheckins != null ? numCheckins.hashCode() : 0);
		result = 31 * result + (pointsActivityList != null ? pointsActivityList.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return String.format("LeaderBoard{fanRankings=%s, numCheckins=%d, pointsActivityList=%s}", fanRankings,
				numCheckins, pointsActivityList);
	}
}
