/*
 * Checked exception with a message; verifyResponse throws it on HTTP 403.
 */
package com.lorvalix.client.api.exception;

public class AuthenticationException extends Exception {

	public AuthenticationException(String reason) {
		super(reason);
	}
}
