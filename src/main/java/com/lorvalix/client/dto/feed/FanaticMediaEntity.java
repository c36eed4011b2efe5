/*
 * One media item of a feed entry as Jackson reads it: three strings behind plain getters and
 * setters. None is checked, so each stays null when the JSON omits it, and unknown JSON fields are
 * skipped instead of failing the read.
 */
package com.lorvalix.client.dto.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A picture or other media attached to a feed entry; type "photo" or "image" marks a picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FanaticMediaEntity implements Serializable {

    private String type;
    private String url;
    private String mediaHttp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaHttp() {
        return mediaHttp;
    }

    public void setMediaHttp(String mediaHttp) {
        this.mediaHttp = mediaHttp;
    }
}
