/*
 * Sends an authenticated POST that may carry a JSON body. executeRequest posts with no body, and
 * executeRequestWithRequestBody passes a URL and a body. Both end in post(path, body), which
 * attaches the body only when it is non-empty, then adds the five BaseApi headers and executes the
 * request on a new client.
 */
package com.lorvalix.client.api.util;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

public class HttpUtilGetPost extends HttpUtilGet {

    @Override
    protected CloseableHttpResponse executeRequest(Object... params) throws IOException {
        return post((String) params[0]);
    }

    protected CloseableHttpResponse post(String path) throws IOException {
        // A null body makes the two-argument post skip the entity entirely.
        return post(path, null);
    }

    protected CloseableHttpResponse post(String path, String body) throws IOException {
        CloseableHttpClient httpClient = NewHttpClient.getNewHttpClient();
        HttpPost request = new HttpPost(path);

        // setting request body

        if (StringUtils.isNotEmpty(body)) {
            // The body is encoded as UTF-8 and labelled application/json for the server.
            StringEntity requestEntity = new StringEntity(body, "UTF-8");
            requestEntity.setContentType("application/json");
            request.setEntity(requestEntity);
        }

        // The headers are set after the entity, using the same five values as the GET and DELETE
        // helpers.
        request.setHeader("X-user-id", "" + BaseApi.getInstance().getFanId());
        request.setHeader("X-auth-token", BaseApi.getInstance().getToken());
        request.setHeader("X-app-build", BaseApi.getInstance().getBuildNumber());
        request.setHeader("X-app-client", BaseApi.getInstance().getClient());
        request.setHeader("X-app-version", BaseApi.getInstance().getAppVersion());

        return httpClient.execute(request);
    }

    protected CloseableHttpResponse executeRequestWithRequestBody(Object... params) throws IOException {
        // Expects the URL at index 0 and the body at index 1, both cast to String.
        return post((String) params[0], (String) params[1]);
    }
}
