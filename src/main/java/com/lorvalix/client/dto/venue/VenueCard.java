/*
 * Gathers what is shown for one venue into a single serializable response: its detail record,
 * friends checked in there, games watched there, top venues and top teams. Jackson fills it
 * through the setters and skips unknown JSON properties; every part is optional and may be null.
 */
package com.lorvalix.client.dto.venue;

import com.lorvalix.client.dto.friend.FriendList;
import com.lorvalix.client.dto.game.GameDetailList;
import com.lorvalix.client.dto.teams.TeamRankingList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueCard implements Serializable {

    private VenueDetail venueDetail;
    private FriendList checkedInFriends;
    private GameDetailList watchedGameList;
    private VenueRankingList topVenues;
    /**
     * Top teams use the TeamRankingList wrapper from the teams package, the same type VenueDetail
     * holds for its own ranking list.
     */
    private TeamRankingList topTeams;

    public VenueDetail getVenueDetail() {
        return venueDetail;
    }

    public void setVenueDetail(VenueDetail venueDetail) {
        this.venueDetail = venueDetail;
    }

    public FriendList getCheckedInFriends() {
        return checkedInFriends;
    }

    public void setCheckedInFriends(FriendList checkedInFriends) {
        this.checkedInFriends = checkedInFriends;
    }

    public GameDetailList getWatchedGameList() {
        return watchedGameList;
    }

    public void setWatchedGameList(GameDetailList watchedGameList) {
        this.watchedGameList = watchedGameList;
    }

    public VenueRankingList getTopVenues() {
        return topVenues;
    }

    public void setTopVenues(VenueRankingList topVenues) {
        this.topVenues = topVenues;
    }

    public TeamRankingList getTopTeams() {
        return topTeams;
    }

    public void setTopTeams(TeamRankingList topTeams) {
        this.topTeams = topTeams;
    }
}
