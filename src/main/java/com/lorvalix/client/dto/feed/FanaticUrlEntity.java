/*
 * One link inside a feed entry as Jackson reads it, with its short and expanded forms and its
 * place in the body text.
 */
package com.lorvalix.client.dto.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A link in a feed entry's body. indices holds the start and end of the link text in the body.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FanaticUrlEntity implements Serializable {

    private String url;
    private String expandedUrl;
    /**
     * Kept and returned as the same array, not a copy, so changing the returned array changes this
     * entity; null when the JSON has no indices.
     */
    private int[] indices;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExpandedUrl() {
        return expandedUrl;
    }

    public void setExpandedUrl(String expandedUrl) {
        this.expandedUrl = expandedUrl;
    }

    public int[] getIndices() {
        return indices;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }
}
