/*
 * Wraps a list of FanRanking entries so it can be bound as one JSON object and compared by value.
 * Equality, hashing and toString all delegate to the wrapped list.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FanRankingList implements Serializable {
	
	private List<FanRanking> fanRankingList;

	public FanRankingList() {}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this object.
	 */
	public FanRankingList(List<FanRanking> fanRankingList) {
		this.fanRankingList = fanRankingList;
	}

	public List<FanRanking> getFanRankingList() {
		return fanRankingList;
	}
	
	/**
	 * @param fanRankingList the fanRankingList to set
	 */
	public void setFanRankingList(List<FanRanking> fanRankingList) {
		this.fanRankingList = fanRankingList;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FanRankingList)) return false;
		
		FanRankingList that = (FanRankingList) o;
		
		// List.equals compares element by element in order, and two wrappers whose lists are both
		// null are equal.
		if (fanRankingList != null ? !fanRankingList.equals(that.fanRankingList) : that.fanRankingList != null)
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		return fanRankingList != null ? fanRankingList.hashCode() : 0;
	}
	
	@Override
	public String toString() {
		return String.format("FanRankingList{fanRankingList=%s}", fanRankingList);
	}
}
