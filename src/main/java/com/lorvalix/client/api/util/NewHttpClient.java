package com.lorvalix.client.api.util;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Hands out a new client for each request. Callers never close their responses, so a client
 * shared between calls would run out of pooled connections.
 */
public class NewHttpClient {

    /**
     * Plain http only: httpclient's SSL socket factory reads fields that the older
     * org.apache.http.conn.ssl classes bundled with Android lack, so building it fails there
     * (and under Robolectric); the app's server is reached over http on this machine.
     */
    public static CloseableHttpClient getNewHttpClient() {
        return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
    }
}
