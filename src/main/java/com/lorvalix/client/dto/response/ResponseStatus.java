/*
 * The two outcomes a reply's status can hold, read from JSON by their constant names.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Callers treat every status but SUCCESS as a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum ResponseStatus {
	SUCCESS,
	FAILURE
}
