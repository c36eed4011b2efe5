package com.lorvalix.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvalix.client.dto.location.Location;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenueCacheRulesTest {

    /**
     * Set by the MoreVenuesCallback; null means no answer yet, which is what the waits poll.
     */
    private List<VenueSearchDetail> delivered;

    @Before
    public void setUp() {
        VenueCache.clear();
        delivered = null;
    }

    private static VenueSearchDetail venue(int id, double lat, double lon) {
        VenueSearchDetail venue = new VenueSearchDetail();
        venue.setId(id);
        // Only latitude and longitude are set; the other Location fields stay null.
        venue.setLocation(new Location(null, null, null, null, null, lat, lon));
        return venue;
    }

    private static List<Integer> ids(List<VenueSearchDetail> venues) {
        return venues.stream().map(VenueSearchDetail::getId).collect(Collectors.toList());
    }

    @Test
    public void boundsCoverEveryCachedVenueAndRepeatsAreNotCached() {
        // An empty cache has no bounds.
        assertNull(VenueCache.getVenueBounds());
        List<VenueSearchDetail> venues = new ArrayList<VenueSearchDetail>();
        venues.add(venue(1, 40.7, -74.0));
        venues.add(venue(2, 39.9, -73.9));
        // Id 1 repeats within the same batch with other coordinates and is dropped, so the batch
        // returns [1, 2].
        venues.add(venue(1, 10, 10));
        assertEquals(List.of(1, 2), ids(VenueCache.appendVenues(venues)));
        venues.add(venue(3, 40.8, -75.2));
        // The whole list is appended again and only id 3 comes back, because ids 1 and 2 are
        // already cached.
        assertEquals(List.of(3), ids(VenueCache.appendVenues(venues)));

        // The southwest corner is the minimum latitude 39.9 (venue 2) and minimum longitude -75.2
        // (venue 3); the northeast corner is 40.8 (venue 3) and -73.9 (venue 2). Had the dropped
        // (10, 10) entry been cached, it would have become both the minimum latitude and the
        // maximum longitude.
        LatLngBounds bounds = VenueCache.getVenueBounds();
        assertEquals(39.9, bounds.southwest.latitude, 0);
        assertEquals(-75.2, bounds.southwest.longitude, 0);
        assertEquals(40.8, bounds.northeast.latitude, 0);
        assertEquals(-73.9, bounds.northeast.longitude, 0);
    }

    @Test
    public void aQueryStartsASearchAfreshAndAnEmptyOnePagesOnFromTheCache() throws Exception {
        StandIn.newFan("Sol");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VenueCache.MoreVenuesCallback listener = (query, venues) -> delivered = venues;
        // Seeds the cache with venue 501, so the next step can show that a query empties it.
        VenueCache.appendVenues(List.of(venue(501, 40.7484, -73.9857)));

        // The "grille" query sets CACHE_IS_SEARCH and empties the cache at once, before the answer
        // arrives; afterwards the cache holds only venue 506.
        VenueCache.requestMoreVenues(false, activity, 39.9526, -75.1652, "grille", listener, true);
        assertTrue(VenueCache.CACHE_IS_SEARCH);
        assertTrue(VenueCache.getVenues().isEmpty());
        Screens.waitUntil(() -> delivered != null);
        assertEquals(List.of(506), ids(VenueCache.getVenues()));

        delivered = null;
        // The empty query clears the flag and delivers only the new page [505, 507], which is
        // appended after 506 rather than replacing it.
        VenueCache.requestMoreVenues(false, activity, 39.9526, -75.1652, "", listener, true);
        assertFalse(VenueCache.CACHE_IS_SEARCH);
        Screens.waitUntil(() -> delivered != null);
        assertEquals(List.of(505, 507), ids(delivered));
        assertEquals(List.of(506, 505, 507), ids(VenueCache.getVenues()));
    }
}
