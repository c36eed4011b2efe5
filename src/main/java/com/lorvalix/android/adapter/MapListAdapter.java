/*
 * Feeds the venue list and binds each venue to a numbered row showing its name, street, city line,
 * distance and icon. addItem ignores null venues and any venue whose id is already present. A
 * single row layout is used; a view passed back by the list is reused, and its child views are
 * looked up again on each call.
 */
package com.lorvalix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.location.Location;
import com.lorvalix.client.dto.response.VenueSearchDetail;

import java.text.DecimalFormat;
import java.util.Collection;

/**
 * This class provides data to feed the venue list.
 */
public class MapListAdapter extends FanaticAdapter<VenueSearchDetail> {

    /**
     * <code>MapListAdapter</code> constructor.
     *
     * @param context  the <code>Context</code>.
     * @param id       the layout id.
     * @param objects  the collection of venues.
     */
    public MapListAdapter(Context context, int id, Collection<VenueSearchDetail> objects) {
        super(context, id, objects);
    }

    @Override
    public void addItem(VenueSearchDetail venue) {
        // A venue whose id matches an existing entry is dropped, so the first copy added stays in
        // its place.
        if (venue != null) {
            Integer id = venue.getId();
            for (VenueSearchDetail existingVenueDetail : mData) {
                if (id.equals(existingVenueDetail.getId())) {
                    return;
                }
            }
            super.addItem(venue);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row;

        if (view != null) {
            row = view;
        } else {
            // With only one row layout, any recycled view can be rebound as is.
            row = mInflater.inflate(mResourceId, parent, false);
        }

        VenueSearchDetail venue = getItem(position);
        String venueName = venue.getName();

        if (row != null) {
            TextView name = (TextView) row.findViewById(R.id.venueName);
            // Numbering is one-based: position 0 shows as "1. " followed by the venue name.
            name.setText(Integer.toString(position + 1) + ". " + venueName);

            Location location = venue.getLocation();
            TextView venueStreet = (TextView) row.findViewById(R.id.streetAddress);
            String street = location.getStreet();
            venueStreet.setText(street);

            TextView city = (TextView) row.findViewById(R.id.city);
            String locationCity = location.getCity();
            String locationState = location.getState();
            String locationCountry = location.getCountry();
            // City, state and country are joined with a comma and a space between each pair.
            city.setText(locationCity + ", " + locationState + ", " + locationCountry);

            TextView distance = (TextView) row.findViewById(R.id.distance);
            String distanceStr = mContext.getString(R.string.distance);
            double venueDistance = venue.getDistance();
            // Shows at most two decimals and drops trailing zeros: 1.456 gives "1.46", 2.50 gives
            // "2.5", 3.0 gives "3", 0.5 gives "0.5".
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            String distanceInMiles = decimalFormat.format(venueDistance);
            String milesStr = mContext.getString(R.string.distance_unit);
            // Label, number and unit are separated by single spaces, e.g. the distance label, then
            // "1.46", then the unit string.
            distance.setText(distanceStr + " " + distanceInMiles + " " + milesStr);

            PicassoImageView venueImage = (PicassoImageView) row.findViewById(R.id.venueImage);
            String gp_icon_url = venue.getGp_icon_url();
            // The icon URL is handed to the shared helper, which sets the image view
            // asynchronously.
            Utils.asyncSetImageViewFromUrl(venueImage, gp_icon_url);
        }

        return row;
    }
}
