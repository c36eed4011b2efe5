/*
 * Wraps a list of LocationRanking objects so JSON can bind it as one object, skipping unknown
 * properties. The list is stored by reference as passed, and may be null.
 */
package com.lorvalix.client.dto.location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationRankingList implements Serializable {

	private List<LocationRanking> locationRankingList;

	public LocationRankingList() {
	}

	public LocationRankingList(List<LocationRanking> locationRankingList) {
		this.locationRankingList = locationRankingList;
	}

	public List<LocationRanking> getLocationRankingList() {
		return locationRankingList;
	}

	public void setLocationRankingList(List<LocationRanking> locationRankingList) {
		this.locationRankingList = locationRankingList;
	}
}
