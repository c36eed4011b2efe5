/*
 * Gives every API client one shared check on an HTTP response: the status code is compared with
 * the one the call expects, and a mismatch becomes one of three checked exceptions, with 403 and
 * 401 mapped to their own auth errors.
 */
package com.lorvalix.client.api;

import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class AbstractAPIClient {

	/**
	 * Checks the status of a response against the expected status.
	 * @param httpResponse
	 * @param expectedResponse the status code the caller expects
	 * @throws MissingAuthenticationHeadersException
	 */
	protected static void verifyResponse(HttpResponse httpResponse, int expectedResponse) throws MissingAuthenticationHeadersException, AuthenticationException, UnexpectedResponseException {
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode != expectedResponse) {
			// The caller reads no body once this throws, so it is read here, freeing the connection.
			EntityUtils.consumeQuietly(httpResponse.getEntity());
		}
		// 403 and 401 are tested before the comparison with the expected code, so they throw even
		// when a caller passes them as expected.
		if (HttpStatus.SC_FORBIDDEN == statusCode) {
			throw new AuthenticationException("User's authentication token has expired. Please log back in.");
		} 
		else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
			throw new MissingAuthenticationHeadersException("Missing credentials. Please log back in.");
		}
		else if(statusCode != expectedResponse) {
			System.out.println("got: " + statusCode);
			throw new UnexpectedResponseException("Received an unexpected response from the server. Please try again");
		}
	}
}
