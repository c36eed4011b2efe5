/*
 * Adds the plan's id to the inherited game check-in card; the boxed Long stays null when the JSON
 * has no planId.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The check-in card of a plan: its game, venue and checked-in friends, plus the plan's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanCheckinCard extends GameCheckinCard {

	private Long planId;

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}
}
