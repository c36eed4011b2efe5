package com.lorvalix.client.api.util;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Hands out a new client for each request. Callers never close their responses, so a client
 * shared between calls would run out of pooled connections.
 */
public class NewHttpClient {

    public static CloseableHttpClient getNewHttpClient() {
        return HttpClients.createDefault();
    }
}
