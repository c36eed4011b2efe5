/*
 * Adds the ranked Venue to the inherited ranking fields; it stays null until set or read from
 * JSON.
 */
package com.lorvalix.client.dto.venue;

import com.lorvalix.client.dto.RankingBase;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueRanking extends RankingBase {

    private Venue venue;

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }
}
