/*
 * Wraps a map from String keys to Integer values for JSON binding and stores it as given, without
 * copying. With no equals override, instances compare by identity.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamFanMap implements Serializable {

	private Map<String, Integer> teamFanMap;

	public TeamFanMap() {}

	public TeamFanMap(Map<String, Integer> teamFanMap) {
		this.teamFanMap = teamFanMap;
	}

	public Map<String, Integer> getTeamFanMap() {
		return teamFanMap;
	}

	public void setTeamFanMap(Map<String, Integer> teamFanMap) {
		this.teamFanMap = teamFanMap;
	}
}
