package com.lorvalix.client.api.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.dto.location.GeoPosition;
import com.lorvalix.client.dto.request.GeoLocationSearchRequest;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.client.dto.venue.VenueCard;
import com.lorvalix.standin.StandIn;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class VenuesTest {

    /**
     * Builds a search around a point; a null query applies no name filter.
     */
    private static GeoLocationSearchRequest near(double lat, double lon, float radius, String query) {
        GeoPosition at = new GeoPosition();
        at.setLat(lat);
        at.setLon(lon);
        GeoLocationSearchRequest request = new GeoLocationSearchRequest();
        request.setGeoPosition(at);
        request.setRadiusInMiles(radius);
        request.setQuery(query);
        return request;
    }

    @Test
    public void searchFindsVenuesWithinTheRadiusNearestFirst() throws Exception {
        StandIn.newFan("Bea");
        // Every venue within 20 miles comes back, ordered by distance.
        List<VenueSearchDetail> found = Venues.locationSearch(near(40.7440, -73.9940, 20, null));
        assertEquals(List.of(502, 501, 503, 504), found.stream().map(VenueSearchDetail::getId).collect(Collectors.toList()));
        // Venue 502 comes first because its distance, 0.05 give or take 0.001, is the smallest.
        assertEquals(0.05, found.get(0).getDistance(), 0.001);
        // The fan map counts fans per team name; the second venue, 501, has one Giants fan.
        assertEquals(1, (int) found.get(1).getTeamFanMap().getTeamFanMap().get("New York Giants"));
        // The query "hudson" matches "Hudson Grill", so the name match ignores case.
        assertEquals(List.of("Hudson Grill"), Venues.locationSearch(near(40.7440, -73.9940, 20, "hudson")).stream()
                .map(VenueSearchDetail::getName).collect(Collectors.toList()));

        // With an unknown token the same search fails as an IOException.
        BaseApi.getInstance().setToken("not-a-token");
        assertThrows(IOException.class, () -> Venues.locationSearch(near(40.7440, -73.9940, 20, null)));
    }

    @Test
    public void venueCardRanksTheVenueInItsMetroAreaAndItsTeams() throws Exception {
        StandIn.newFan("Cal");
        VenueCard card = Venues.getVenueCard(505);
        assertEquals("Philadelphia", card.getVenueDetail().getMetroArea());
        // Rank 1 within the venue's metro area.
        assertEquals(1, (int) card.getVenueDetail().getVenueLocationRank());
        assertEquals("Philadelphia Eagles", card.getTopTeams().getTeamRankingList().get(0).getTeamName());
        assertEquals(1014, (int) card.getWatchedGameList().getGameDetailList().get(0).getId());
        // The card's points agree with the plain venue call.
        assertEquals(card.getVenueDetail().getPoints(), Venues.getVenue(505).getPoints());
    }
}
