/*
 * Returns a login's session token and the signed-in fan's id on top of the GenericResp fields, and
 * both stay null when the JSON omits them.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResp extends GenericResp {
	
	private String token;
	private Integer fanId;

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

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

}
