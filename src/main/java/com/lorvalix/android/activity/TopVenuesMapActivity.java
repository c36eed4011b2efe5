/*
 * Shows the top venues on a map, inherited from AbstractVenueMapActivity, and makes a tap on a
 * marker's info window open that venue's details. It finds the venue through VenueCache, which
 * TopVenuesActivity fills, passes its id as the "VenueId" extra with CLEAR_TOP, and finishes this
 * screen first.
 */
package com.lorvalix.android.activity;

import android.content.Intent;

import com.lorvalix.android.Utils;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class TopVenuesMapActivity extends AbstractVenueMapActivity {

    @Override
    public void setupInfoWindowClickListener() {
        this.map.setOnInfoWindowClickListener( new GoogleMap.OnInfoWindowClickListener()
        {

            @Override
            public void onInfoWindowClick( Marker marker )
            {
                // The cache must still hold the tapped marker's venue. If this returns null, getId
                // below throws.
                VenueSearchDetail venueSearchDetail = VenueCache.findVenueFromMarker( marker );
                Intent intent = new Intent( TopVenuesMapActivity.this, VenueDetailsActivity.class );
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                intent.putExtra( "VenueId", venueSearchDetail.getId() );
                // This screen finishes before the details screen starts, so back from the details
                // screen does not return to the map.
                TopVenuesMapActivity.this.finish();
                Utils.startNewActivity( intent, TopVenuesMapActivity.this, true );
            }
        });
    }
}
