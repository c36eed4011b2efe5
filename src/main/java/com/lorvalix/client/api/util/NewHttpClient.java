/*
 * Builds one pooled HTTP client when the class loads and returns that same instance on every call.
 * Closing it would shut the pool for every caller.
 */
package com.lorvalix.client.api.util;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Hands out one client, shared by every request, whose pool keeps connections for reuse. A
 * connection goes back to the pool once its response body is read to the end (a response
 * without a body returns it at once); verifyResponse reads the body of a response it rejects.
 */
public class NewHttpClient {

    /**
     * Plain http only: httpclient's SSL socket factory reads fields that the older
     * org.apache.http.conn.ssl classes bundled with Android lack, so building it fails there
     * (and under Robolectric); the app's server is reached over http on this machine.
     */
    private static final CloseableHttpClient HTTP_CLIENT = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();

    /**
     * The pool keeps httpclient's defaults, two connections per route and 20 in all, so a third
     * parallel request to one server waits for a free connection.
     */
    public static CloseableHttpClient getNewHttpClient() {
        // Only http is registered, so an https URL fails when a connection is requested, since no
        // socket factory exists for that scheme.
        return HTTP_CLIENT;
    }
}
