/*
 * Fetches one page of a venue location search in the background and, when asked, merges the page
 * into VenueCache. The request carries the position, the page number, a radius read from the
 * activity's intent and VenueCache.PAGE_SIZE, plus the query only when it isn't blank. getVenues
 * exposes the full page, and mNewVenues holds only the venues the cache didn't already have.
 */
package com.lorvalix.android.task;

import android.app.Activity;
import android.util.Log;

import com.lorvalix.android.models.VenueCache;
import com.lorvalix.client.api.venues.Venues;
import com.lorvalix.client.dto.location.GeoPosition;
import com.lorvalix.client.dto.request.GeoLocationSearchRequest;
import com.lorvalix.client.dto.response.VenueSearchDetail;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VenueListTask extends FanaticAsyncRequest {

    // Parameters
    private double mLatitude;
    private double mLongitude;
    private String mQueryString;
    private int mPageNumber;
    private boolean mAppendCache;

    // Results
    private List<VenueSearchDetail> mVenues;
    /**
     * Set only when mAppendCache is true. Otherwise it stays null, and an onSuccess override that
     * reads it, as VenueCache's does, gets null.
     */
    protected List<VenueSearchDetail> mNewVenues;

    public VenueListTask(boolean showDialog, Activity activity, double latitude, double longitude, String queryString, int pageNumber, boolean appendCache) {
        super(activity, showDialog);

        mLatitude = latitude;
        mLongitude = longitude;
        mQueryString = queryString;
        mPageNumber = pageNumber;
        mAppendCache = appendCache;
    }

    public void onRequest() throws Exception {
        // Throws before any request is built if an activity is present and the network is
        // unavailable.
        super.onRequest();

        GeoPosition geoPosition = new GeoPosition();
        geoPosition.setLat(mLatitude);
        geoPosition.setLon(mLongitude);
        geoPosition.setSensor(true);

        GeoLocationSearchRequest geoLocationSearchRequest = new GeoLocationSearchRequest();
        geoLocationSearchRequest.setGeoPosition(geoPosition);
        geoLocationSearchRequest.setPageNum(mPageNumber);
        geoLocationSearchRequest.setRadiusInMiles(getRadius());
        geoLocationSearchRequest.setPageSize(VenueCache.PAGE_SIZE);
        // A query made only of spaces is left out here. VenueCache still counts it as a search,
        // because TextUtils.isEmpty is false for it, and clears the cache.
        if (StringUtils.isNotBlank(mQueryString)) {
            geoLocationSearchRequest.setQuery(mQueryString);
        }

        mVenues = Venues.locationSearch(geoLocationSearchRequest);
        Log.d("VenueList", "returned: " + mVenues.size());
        if (mAppendCache) {
            // Runs on the background thread and adds to VenueCache's static list.
            mNewVenues = VenueCache.appendVenues(mVenues);
        }
    }

    private int getRadius() {
        // Reads SearchRadius from the launching intent and falls back to DEFAULT_RADIUS (20). This
        // needs a non-null activity.
        return mActivity.getIntent().getIntExtra("SearchRadius", VenueCache.DEFAULT_RADIUS);
    }

    public String getSearchQuery() {
        return mQueryString;
    }

    public List<VenueSearchDetail> getVenues() {
        return mVenues;
    }
}
