/*
 * Sends an authenticated GET. executeRequest takes the URL as its first argument, and get builds
 * the request, copies five identity and app headers from BaseApi, and runs it on a new client.
 * Subclasses override executeRequest so the same entry point serves other HTTP methods.
 */
package com.lorvalix.client.api.util;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;

public class HttpUtilGet {

    protected CloseableHttpResponse executeRequest(Object... params) throws IOException {
        // Only the first argument is used, and it is cast to String.
        return get((String) params[0]);
    }

    protected CloseableHttpResponse get(String path) throws IOException {
        CloseableHttpClient httpClient = NewHttpClient.getNewHttpClient();
        HttpUriRequest request = new HttpGet(path);
        // The string concatenation turns the Integer fan id into header text.
        request.setHeader("X-user-id", "" + BaseApi.getInstance().getFanId());
        request.setHeader("X-auth-token", BaseApi.getInstance().getToken());
        request.setHeader("X-app-build", BaseApi.getInstance().getBuildNumber());
        request.setHeader("X-app-client", BaseApi.getInstance().getClient());
        request.setHeader("X-app-version", BaseApi.getInstance().getAppVersion());
        return httpClient.execute(request);
    }
}
