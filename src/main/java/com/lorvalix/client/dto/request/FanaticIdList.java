/*
 * Carries a list of fanatic ids and an optional email flag as a serializable request body; both
 * fields start null until set through the constructor or setters, and unknown JSON properties are
 * skipped.
 */
package com.lorvalix.client.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FanaticIdList implements Serializable {
    private List<Integer> fanaticIdList;
    private Boolean shouldSendEmail;

    public FanaticIdList() {
    }

    /**
     * Stores the given list reference as is and leaves shouldSendEmail null.
     */
    public FanaticIdList(List<Integer> fanaticIdList) {
        this.fanaticIdList = fanaticIdList;
    }

    public List<Integer> getFanaticIdList() {
        return fanaticIdList;
    }

    public void setFanaticIdList(List<Integer> fanaticIdList) {
        this.fanaticIdList = fanaticIdList;
    }

    public Boolean getShouldSendEmail() {
        return shouldSendEmail;
    }

    public void setShouldSendEmail(Boolean shouldSendEmail) {
        this.shouldSendEmail = shouldSendEmail;
    }
}
