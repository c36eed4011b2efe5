/*
 * Wraps a list of Standing objects in one object under the name standingList; the empty
 * constructor lets Jackson fill it through the setter.
 */
package com.lorvalix.client.dto.teams;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StandingList implements Serializable {

    private List<Standing> standingList;

    public StandingList() {
    }

    public StandingList(List<Standing> standingList) {
        this.standingList = standingList;
    }

    public List<Standing> getStandingList() {
        return standingList;
    }

    public void setStandingList(List<Standing> standingList) {
        this.standingList = standingList;
    }
}
