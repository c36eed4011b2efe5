/*
 * Wraps a list of VenueRanking entries in a serializable object Jackson can bind; TeamCard and
 * VenueCard each hold one for their top venues.
 */
package com.lorvalix.client.dto.venue;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueRankingList implements Serializable {

    private List<VenueRanking> venueRankingList;

    public VenueRankingList() {
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public VenueRankingList(List<VenueRanking> venueRankingList) {
        this.venueRankingList = venueRankingList;
    }

    public List<VenueRanking> getVenueRankingList() {
        return venueRankingList;
    }

    public void setVenueRankingList(List<VenueRanking> venueRankingList) {
        this.venueRankingList = venueRankingList;
    }
}
