/*
 * Builds the venue map after authorization. It inflates the map layout, installs the info window
 * adapter, adds one numbered marker per cached venue, lets the subclass attach its click listener,
 * and then fits the camera to the cached bounds. All data comes from VenueCache's static state: an
 * empty cache gives a map with no pins, and null bounds leave the camera where it is.
 */
package com.lorvalix.android.activity;

import com.lorvalix.android.R;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.android.util.MarkerUtil;
import com.lorvalix.android.view.VenuePinInfoWindowAdapter;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Shows the venues held in VenueCache on a map: one numbered pin per venue, in cache order like
 * the venue list, with the venue info window. Subclasses decide what a tap on an info window does.
 */
public abstract class AbstractVenueMapActivity extends FanaticFragmentActivity {

    /**
     * Set in onAuthorized, before setupInfoWindowClickListener runs.
     */
    protected GoogleMap map;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        setContentView(R.layout.venue_map);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.venue_map_fragment);
        // map must be set before setupInfoWindowClickListener below, because subclasses register
        // their listener on it.
        map = mapFragment.getMap();
        map.setInfoWindowAdapter(new VenuePinInfoWindowAdapter(this));

        // Pins are added as their images arrive; MarkerUtil files each one in VenueCache, where
        // the info window and the click listeners look the venue up.
        List<VenueSearchDetail> venues = VenueCache.getVenues();
        for (int index = 0; index < venues.size(); index++) {
            // Numbers start at 1, so the venue at cache index 0 gets pin 1, like its row in the
            // list.
            MarkerUtil.addMarker(index + 1, venues.get(index), map, this);
        }

        // Runs after all addMarker calls have been made, so the listener is in place before any
        // pin can be tapped.
        setupInfoWindowClickListener();

        // Fitting bounds needs the map's size, so the camera moves once the map is laid out.
        final LatLngBounds venueBounds = VenueCache.getVenueBounds();
        if (venueBounds != null) {
            // Padding of 40 dp in pixels; at density 2.0 that is 80 px, cut down to an int.
            final int padding = (int) (40 * getResources().getDisplayMetrics().density);
            // Posting to the fragment's view runs the move after layout; newLatLngBounds with
            // padding throws IllegalStateException on a map that has no size yet.
            mapFragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(venueBounds, padding));
                }
            });
        }
    }

    /**
     * Sets the map's OnInfoWindowClickListener.
     */
    public abstract void setupInfoWindowClickListener();
}
