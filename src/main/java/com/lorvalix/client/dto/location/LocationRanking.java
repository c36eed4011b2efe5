/*
 * Adds the ranked Location to the inherited ranking fields; it is null until set or read from
 * JSON.
 */
package com.lorvalix.client.dto.location;

import com.lorvalix.client.dto.RankingBase;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationRanking extends RankingBase {

	private Location location;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
