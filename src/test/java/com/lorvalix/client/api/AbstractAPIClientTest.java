/*
 * Checks how AbstractAPIClient.verifyResponse compares a response's status code with the expected
 * one. A match returns quietly. A 403 raises AuthenticationException, a 401 raises
 * MissingAuthenticationHeadersException, and any other mismatch raises
 * UnexpectedResponseException.
 */
package com.lorvalix.client.api;

import static org.junit.Assert.assertThrows;

import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class AbstractAPIClientTest {

    private static HttpResponse response(int status) {
        // A bare HTTP/1.1 response that carries only a status code, with no reason phrase and no
        // body.
        return new BasicHttpResponse(HttpVersion.HTTP_1_1, status, null);
    }

    @Test
    public void verifyResponseMapsStatusesToItsThreeExceptions() throws Exception {
        // The status equals the expected 204, so no exception is raised.
        AbstractAPIClient.verifyResponse(response(204), 204);
        assertThrows(AuthenticationException.class, () -> AbstractAPIClient.verifyResponse(response(403), 200));
        assertThrows(MissingAuthenticationHeadersException.class, () -> AbstractAPIClient.verifyResponse(response(401), 200));
        assertThrows(UnexpectedResponseException.class, () -> AbstractAPIClient.verifyResponse(response(500), 200));
        // Codes are matched exactly: a 200 where 204 is expected is unexpected too.
        assertThrows(UnexpectedResponseException.class, () -> AbstractAPIClient.verifyResponse(response(200), 204));
    }
}
