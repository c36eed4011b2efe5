/*
 * Pairs a Venue with a distance and a list of team rankings. Distances are rounded to two decimals
 * when set, equality uses venue and distance only, and the natural order sorts by venue points,
 * highest first.
 */
package com.lorvalix.client.dto.venue;

import com.lorvalix.client.dto.teams.TeamRanking;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueLocation implements Serializable, Comparable<VenueLocation> {

    private Venue venue;
    private double distance;
    private List<TeamRanking> teamRankingList;

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        // Rounds half up to two decimals, e.g. 3.14159 becomes 3.14 and 0.125 becomes 0.13; NaN or
        // infinity makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal bd = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP);
        this.distance = bd.doubleValue();
    }

    @Override
    public String toString() {
        return String.format("VenueLocation{venue=%s, distance=%s}",
                venue, distance);
    }

    /**
     * teamRankingList is left out of both equality and hashCode, so locations that differ only in
     * rankings are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VenueLocation)) return false;

        VenueLocation that = (VenueLocation) o;

        if (Double.compare(that.distance, distance) != 0) return false;
        if (venue != null ? !venue.equals(that.venue) : that.venue != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = venue != null ? venue.hashCode() : 0;
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public List<TeamRanking> getTeamRankingList() {
        return teamRankingList;
    }

    public void setTeamRankingList(List<TeamRanking> teamRankingList) {
        this.teamRankingList = teamRankingList;
    }

    /**
     * A null argument sorts after this one; otherwise both venues must be non-null. Ordering looks
     * only at points, so two unequal locations with equal points compare as 0.
     */
    @Override
    public int compareTo(VenueLocation venueLocation) {
        return venueLocation == null ? -1 : nullSafeIntegerComparator(this.getVenue().getPoints(), venueLocation.getVenue().getPoints());
    }

    /**
     * Sorts nulls last and values descending: (50, 20) returns -1 so 50 goes first, (null, 20)
     * returns 1, and two nulls return 0.
     */
    public int nullSafeIntegerComparator(final Integer one, final Integer two) {
        if (one == null ^ two == null) {
            return (one == null) ? 1 : -1;
        }

        if (one == null && two == null) {
            return 0;
        }

        return one.compareTo(two) * -1; // reverse order
    }
}
