/*
 * Holds a single nullable fan id as a serializable base for requests; unknown JSON properties are
 * ignored on deserialization.
 */
package com.lorvalix.client.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseRequest implements Serializable {

	private Integer fanId;

	public Integer getFanId() {
		return fanId;
	}

	public void setFanId(Integer fanId) {
		this.fanId = fanId;
	}
}
