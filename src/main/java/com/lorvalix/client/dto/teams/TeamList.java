/*
 * Wraps a list of Team objects in one object under the name teamList; the given list is kept, not
 * copied.
 */
package com.lorvalix.client.dto.teams;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamList implements Serializable {

    private List<Team> teamList;

    public TeamList() {
    }

    public TeamList(List<Team> teamList) {
        this.teamList = teamList;
    }

    public List<Team> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<Team> teamList) {
        this.teamList = teamList;
    }
}
