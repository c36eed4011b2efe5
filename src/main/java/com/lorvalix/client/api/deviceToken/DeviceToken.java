/*
 * Registers a push-notification token for the current device by POSTing to a device-specific path,
 * either Android or iPhone; both public entry points only build the path and share one private
 * request routine. A 204 counts as success, an I/O failure is printed and returned as false, and
 * status errors reach the caller as exceptions.
 */
package com.lorvalix.client.api.deviceToken;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

public class DeviceToken extends AbstractAPIClient {

	public static boolean registerAndroid(String fidTokenId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		// The token fills the middle path segment as is, e.g. "abc" gives
		// "/devices/abc/android/sns".
		return registerDevice(String.format("/devices/%s/android/sns", fidTokenId));
	}

	public static boolean registerIPhone(String fidTokenId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		return registerDevice(String.format("/devices/%s/iphone/sns", fidTokenId));
	}

	private static boolean registerDevice(String partialUrl) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		boolean registerSuccess;

		try {
			CloseableHttpResponse response = BaseApi.getInstance().postV2Api(partialUrl);
			verifyResponse(response, HttpStatus.SC_NO_CONTENT);
			registerSuccess = true;
		} catch (IOException e) {
			System.out.println("Error adding android device " 
					+ e.getMessage());
			registerSuccess = false;

		}
		return registerSuccess;
	}
	



}
