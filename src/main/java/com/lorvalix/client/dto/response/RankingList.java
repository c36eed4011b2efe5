/*
 * Wraps a list of RankingBase entries for JSON binding. It defines no equals or hashCode, so two
 * instances compare only by identity, unlike FanRankingList.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.RankingBase;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankingList implements Serializable {
	
	private List<RankingBase> rankingList;
	
	public RankingList() {
	}

	public RankingList(List<RankingBase> rankingList) {
		this.rankingList = rankingList;
	}

	public List<RankingBase> getRankingList() {
		return rankingList;
	}

	public void setRankingList(List<RankingBase> rankingList) {
		this.rankingList = rankingList;
	}
}
