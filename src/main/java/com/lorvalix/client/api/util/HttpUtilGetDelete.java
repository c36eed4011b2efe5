/*
 * Sends an authenticated DELETE. It overrides HttpUtilGet's executeRequest to call delete with the
 * URL held in the first argument, keeping the same header set and client setup as the GET path.
 */
package com.lorvalix.client.api.util;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;

public class HttpUtilGetDelete extends HttpUtilGet {

    @Override
    protected CloseableHttpResponse executeRequest(Object... params) throws IOException {
        // Replaces the inherited GET, so any caller going through executeRequest on this type
        // issues a DELETE.
        return delete((String) params[0]);
    }

    protected CloseableHttpResponse delete(String path) throws IOException {
        CloseableHttpClient httpClient = NewHttpClient.getNewHttpClient();
        HttpUriRequest request = new HttpDelete(path);
        // These are the same five headers as HttpUtilGet.get, each read from the BaseApi singleton
        // at send time.
        request.setHeader("X-user-id", "" + BaseApi.getInstance().getFanId());
        request.setHeader("X-auth-token", BaseApi.getInstance().getToken());
        request.setHeader("X-app-build", BaseApi.getInstance().getBuildNumber());
        request.setHeader("X-app-client", BaseApi.getInstance().getClient());
        request.setHeader("X-app-version", BaseApi.getInstance().getAppVersion());
        return httpClient.execute(request);
    }
}
