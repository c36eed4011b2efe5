/*
 * Adds the new plan's id to the status and message it inherits; null when the reply carries no id.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answers a new plan with its id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanResp extends GenericResp {

	private Long planId;

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}
}
