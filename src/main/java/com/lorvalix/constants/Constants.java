/*
 * Holds the app's fixed strings, most of them built from the server address.
 */
package com.lorvalix.constants;

/**
 * App-wide settings. FANATIC_API_URL points the app at its server: the system property
 * lorvalix.api.url overrides it (runs and tests point it at a server on this machine).
 */
public class Constants {

    public static final String FANATIC_API_URL = System.getProperty("lorvalix.api.url", "https://api.service.example/api");

    /**
     * Built once when the class loads, right after FANATIC_API_URL, so setting lorvalix.api.url
     * after that changes neither termsUrl nor privacyUrl.
     */
    public static final String termsUrl = FANATIC_API_URL + "/terms";

    public static final String privacyUrl = FANATIC_API_URL + "/privacy";

    public static final String privateResidence = com.lorvalix.client.dto.Constants.PRIVATE_RESIDENCE;

    /**
     * The id of a feed entry built on the device. Server ids are positive, so none equals it.
     */
    public static final Long DUPE_OVERRIDE = -1L;
}
