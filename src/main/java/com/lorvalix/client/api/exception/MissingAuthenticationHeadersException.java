/*
 * Checked exception with a message; verifyResponse throws it on HTTP 401.
 */
package com.lorvalix.client.api.exception;

public class MissingAuthenticationHeadersException extends Exception {

	public MissingAuthenticationHeadersException(String missingInfo) {
		super(missingInfo);
	}
}
