/*
 * A status plus a message, read by Jackson and extended by other replies such as PlanResp. status
 * stays null when the JSON has none, and null is not SUCCESS.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The status of a request, with a message for the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericResp implements Serializable {

	private ResponseStatus status;
	private String message;

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
