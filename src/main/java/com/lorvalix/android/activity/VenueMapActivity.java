/*
 * Lets the user pick a venue from map markers and returns that venue to the calling activity.
 */
package com.lorvalix.android.activity;

import android.content.Intent;

import com.lorvalix.android.models.VenueCache;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class VenueMapActivity extends AbstractVenueMapActivity{

	@Override
	public void setupInfoWindowClickListener() {
		// The tapped marker is matched to its cached VenueSearchDetail, whose ID, name and street
		// are returned with RESULT_OK before the screen closes; these use the same keys
		// VenueDetailsActivity sends.
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				VenueSearchDetail venueSearchDetail = VenueCache.findVenueFromMarker(marker);

				Intent intent = new Intent();
				intent.putExtra("VenueId", venueSearchDetail.getId());
				intent.putExtra("VenueName", venueSearchDetail.getName());
				intent.putExtra("VenueStreet", venueSearchDetail.getLocation().getStreet());
				setResult(RESULT_OK, intent);
				finish();	
			}
		});	
	}
}
