/*
 * Keeps static, process-wide state: a list of venue search results and a map from map-marker ids
 * to venues. requestMoreVenues works out the next page from the list size, runs a VenueListTask
 * for that page, and, when updateCache is set, the task appends only unseen venues through
 * appendVenues before the callback gets them. A non-empty query clears both collections first, so
 * paging restarts at page 0. getVenueBounds turns the cached venues into a map region.
 */
package com.lorvalix.android.models;

import android.app.Activity;
import android.text.TextUtils;

import com.lorvalix.android.task.VenueListTask;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.client.dto.venue.Venue;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueCache {

    /**
     * Set again on every requestMoreVenues call: true when that call had a non-empty query.
     */
    public static boolean CACHE_IS_SEARCH = false;
    private static List<VenueSearchDetail> venues = new ArrayList<VenueSearchDetail>();
    private static Map<String, VenueSearchDetail> markerIdToVenue = new HashMap<String, VenueSearchDetail>();
    public static final int DEFAULT_RADIUS = 20;
    public static final int EXPLORE_RADIUS = 10;
    public static final int CHECK_IN_RADIUS = 5;
    /**
     * Number of venues asked for per page. It is also the divisor that turns the cache size into
     * the next page number.
     */
    public static final int PAGE_SIZE = 15;
    public static final int MAX_PAGES = 30;

    public interface MoreVenuesCallback {
        abstract public void onMoreVenues(String query, List<VenueSearchDetail> venues);
    }

    /** response is a list of any venues not already in the cache */
    public static List<VenueSearchDetail> appendVenues(List<VenueSearchDetail> newVenues) {
        List<VenueSearchDetail> filteredVenues = new ArrayList<VenueSearchDetail>();
        // Each venue is added to the cache before the next one is checked, so duplicate ids inside
        // newVenues are also dropped after the first.
        for (VenueSearchDetail potentialVenue : newVenues) {
            if (!cacheContainsDetail(potentialVenue)) {
                filteredVenues.add(potentialVenue);
                venues.add(potentialVenue);
            }
        }
        return filteredVenues;
    }

    /**
     * A linear scan comparing ids with equals, so one append costs about cache size times batch
     * size comparisons.
     */
    private static boolean cacheContainsDetail(VenueSearchDetail venueSearchDetail) {
        boolean result = false;
        for (VenueSearchDetail venueInCache : venues) {
            if (venueInCache.getId().equals(venueSearchDetail.getId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static List<VenueSearchDetail> getVenues() {
       return venues;
    }

    public static void updateMarkerMap(Marker marker, VenueSearchDetail venue) {
        markerIdToVenue.put(marker.getId(), venue);
    }

    public static VenueSearchDetail findVenueFromMarker(Marker marker) {
        return markerIdToVenue.get(marker.getId());
    }

    public static void clear() {
        markerIdToVenue.clear();
        venues.clear();
    }

    public static void requestMoreVenues(boolean showDialogs, Activity activity, double latitude, double longitude,
                                         String query, final MoreVenuesCallback listener, boolean updateCache) {

        // user wants a new search, so clear the current list of venues
        CACHE_IS_SEARCH = !TextUtils.isEmpty(query);
        // Clearing here makes getPageNumber return 0, so a new query starts from the first page.
        if (CACHE_IS_SEARCH) {
            clear();
        }

        int pageNumber = getPageNumber();

        new VenueListTask(showDialogs, activity, latitude, longitude, query, pageNumber, updateCache) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (listener != null) {
                    listener.onMoreVenues(getSearchQuery(), mNewVenues); // return a list of only the 'new' venues - caller can use getVenues to access entire cache
                }
            }
        }.setProgressMessage("Retrieving Venues...").execute();
    }

    public static int getPageNumber() {
        int pageNumber;
        if (venues.isEmpty()) {
            pageNumber = 0;
        } else {
            // Integer division: 15 cached venues give page 1, 29 give page 1, and 30 give page 2.
            pageNumber = venues.size() / PAGE_SIZE;
        }
        return pageNumber;
    }

    public static LatLngBounds getVenueBounds() {
        // Stays null when the cache is empty, because LatLngBounds.Builder.build throws if no
        // point was included.
        LatLngBounds latLngBounds = null;
        if (!venues.isEmpty()) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (Venue venue : venues) {
                builder.include(new LatLng(venue.getLocation().getLat(), venue.getLocation().getLon()));
            }
            latLngBounds = builder.build();
        }
        return latLngBounds;
    }
}
