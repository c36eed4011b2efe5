/*
 * Describes one fan's place in a ranking by adding a name and id to RankingBase. Equality, hashing
 * and toString cover both its own fields and the inherited part.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.RankingBase;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FanRanking extends RankingBase {
	
	private String fanName;
	private Integer fanId;
	
	/**
	 * @return the fanName
	 */
	public String getFanName() {
		return fanName;
	}
	/**
	 * @param fanName the fanName to set
	 */
	public void setFanName(String fanName) {
		this.fanName = fanName;
	}
	/**
	 * @return the fanId
	 */
	public Integer getFanId() {
		return fanId;
	}
	/**
	 * @param fanId the fanId to set
	 */
	public void setFanId(Integer fanId) {
		this.fanId = fanId;
	}
	
	@Override
	public String toString() {
		// The %d conversion accepts the boxed values and prints null for a missing one, so rank 3
		// with no fanId gives rank='3' and fanId='null'.
		return String.format("FanRanking{fanName='%s', fanId='%d', rank='%d', points='%d', delta='%d'}"
				, fanName, fanId, getRank(), getPoints(), getChange());
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FanRanking)) return false;
		// Whatever RankingBase.equals compares must also match, so the same name and id alone do
		// not make two rankings equal.
		if (!super.equals(o)) return false;
		
		FanRanking that = (FanRanking) o;
		
		if (fanId != null ? !fanId.equals(that.fanId) : that.fanId != null) return false;
		if (fanName != null ? !fanName.equals(that.fanName) : that.fanName != null) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Starts from the superclass hash and folds in fanName, then fanId, with factor 31 and 0
		// for null, so objects equal under equals hash alike.
		int result = super.hashCode();
		result = 31 * result + (fanName != null ? fanName.hashCode() : 0);
		result = 31 * result + (fanId != null ? fanId.hashCode() : 0);
		return result;
	}
}
