/*
 * Holds one row of a standings table (a team's name, id, record text and gb value) as a
 * serializable Jackson bean that skips unknown JSON properties. Value equality covers all four
 * fields, and instances order by gb so a list of standings can be sorted.
 */
package com.lorvalix.client.dto.teams;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Standing implements Serializable, Comparable {

    private String teamName;
    private Integer teamId;
    private String record;
    private Double gb;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public Double getGb() {
        return gb;
    }

    public void setGb(Double gb) {
        this.gb = gb;
    }

    /**
     * Two standings are equal only when all four fields match, with two nulls counting as a match;
     * hashCode combines the same four fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Standing)) return false;

        Standing standing = (Standing) o;

        if (gb != null ? !gb.equals(standing.gb) : standing.gb != null) return false;
        if (record != null ? !record.equals(standing.record) : standing.record != null) return false;
        if (teamId != null ? !teamId.equals(standing.teamId) : standing.teamId != null) return false;
        if (teamName != null ? !teamName.equals(standing.teamName) : standing.teamName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = teamName != null ? teamName.hashCode() : 0;
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        result = 31 * result + (record != null ? record.hashCode() : 0);
        result = 31 * result + (gb != null ? gb.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format("Standing{teamName='%s', teamId='%d', record='%s', gb=%s}",
                teamName, teamId, record, gb);
    }

    /**
     * Uses the raw Comparable, so the argument is cast to Standing and anything else throws
     * ClassCastException. Orders by gb ascending, e.g. gb 0.0 sorts before gb 3.5.
     */
    @Override
    public int compareTo(Object o) {
        Standing other = (Standing) o;
        return this.gb.compareTo(other.getGb());
    }

}
