/*
 * Checked exception with a message; verifyResponse throws it on other mismatches.
 */
package com.lorvalix.client.api.exception;

public class UnexpectedResponseException extends Exception {

	public UnexpectedResponseException(String errString) {
		super(errString);
	}
}
