/*
 * Adds a plan id to the inherited request fields; as a boxed Long it stays null until set.
 */
package com.lorvalix.client.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A request about one plan.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanBaseRequest extends BaseRequest {

    private Long planId;

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }
}
