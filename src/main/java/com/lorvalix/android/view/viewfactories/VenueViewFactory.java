/*
 * Builds ranking rows for cities, teams and venues. Each row is a rank label and a name label.
 * City and team rows are display only. Venue rows open VenueDetailsActivity with the venue's id
 * and name; the VenueRanking variant also passes on the plan-creation flag from the hosting
 * activity's intent.
 */
package com.lorvalix.android.view.viewfactories;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.activity.VenueDetailsActivity;
import com.lorvalix.client.dto.location.LocationRanking;
import com.lorvalix.client.dto.teams.TeamRanking;
import com.lorvalix.client.dto.venue.VenueLocation;
import com.lorvalix.client.dto.venue.VenueRanking;

import org.apache.commons.lang3.StringUtils;

public class VenueViewFactory {
	
	/**
	 * City rows get no click listener.
	 */
	public static View getCityRankItemView(final Activity context, final LocationRanking locationRanking) {
		LinearLayout venueListItemViewLayout = (LinearLayout) View.inflate(context, R.layout.layouttoinflateforrankname, null);

		int ranking = locationRanking.getRank();
		// For example, city "Springfield" and state "IL" become "Springfield, IL".
		String cityAndState = locationRanking.getLocation().getCity() + ", " + locationRanking.getLocation().getState();

		TextView rankTextView = (TextView) venueListItemViewLayout.findViewById(R.id.rankTextView);
		TextView nameTextView = (TextView) venueListItemViewLayout.findViewById(R.id.nameTextView);

		rankTextView.setText(Integer.toString(ranking));
		nameTextView.setText(cityAndState);

		return venueListItemViewLayout;
	}
	
	/**
	 * Uses the venue header layout, with its own label ids, instead of the shared rank layout.
	 */
	public static View getVenueTeamRankItemView(final Activity context, final TeamRanking teamRanking, final String metroArea) {
		LinearLayout venueListItemViewLayout = (LinearLayout) View.inflate(context, R.layout.venue_header_ranking, null);

		int ranking = teamRanking.getRank();
	    String teamName = teamRanking.getTeamName();

		TextView rankTextView = (TextView) venueListItemViewLayout.findViewById(R.id.location_rank);
		TextView nameTextView = (TextView) venueListItemViewLayout.findViewById(R.id.location_name);

		// For example, rank 2 with team name "Tigers" and metro area "Lakeside" shows "#2" and
		// "Tigers Venue near Lakeside".
		rankTextView.setText("#" + ranking);
		nameTextView.setText(teamName + " Venue near " + metroArea);

		return venueListItemViewLayout;
	}
	
	/**
	 * The rank is supplied by the caller, not read from the VenueLocation.
	 */
	public static View getVenueRankItemView(final Activity context, final VenueLocation venueLocation, final int rank) {
		LinearLayout venueListItemViewLayout = (LinearLayout) View.inflate(context, R.layout.layouttoinflateforrankname, null);

		StringBuilder venueName = new StringBuilder(venueLocation.getVenue().getName());
		// The location suffix is added only when the venue has a location. trimToEmpty turns a
		// null or blank part into "". For example, name "Blue Bar" with city " Lakeside " and
		// state "IL" gives "Blue Bar (Lakeside, IL)"; a missing city gives "Blue Bar (, IL)".
		if (venueLocation.getVenue().getLocation() != null) {
			String city = StringUtils.trimToEmpty(venueLocation.getVenue().getLocation().getCity());
			String state = StringUtils.trimToEmpty(venueLocation.getVenue().getLocation().getState());
			venueName.append(" (").append(city)
			                      .append(", ").append(state)
			                      .append(")");
		}

		TextView rankTextView = (TextView) venueListItemViewLayout.findViewById(R.id.rankTextView);
		TextView nameTextView = (TextView) venueListItemViewLayout.findViewById(R.id.nameTextView);

		rankTextView.setText(Integer.toString(rank));
		nameTextView.setText(venueName.toString());

	     // The listener keeps its own reference to the VenueLocation through init, which returns
	     // the listener for inline registration.
	     venueListItemViewLayout.setOnClickListener(new View.OnClickListener() {
	    	 private VenueLocation venueLocation;
		     private View.OnClickListener init(VenueLocation venueLocation) {
		    	 this.venueLocation = venueLocation;
		    	 return this;		    	 
		     }
		     
		     @Override
		     public void onClick(View v) {
			     Intent intent = new Intent(v.getContext(), VenueDetailsActivity.class);
			     // VenueDetailsActivity receives both the venue id and the name; no plan flag is
			     // passed from this variant.
			     intent.putExtra("VenueId", venueLocation.getVenue().getId());
			     intent.putExtra("VenueName", venueLocation.getVenue().getName());
			     if (v.getContext() != null) {
			         v.getContext().startActivity(intent);
			     }
		     }
	     }.init(venueLocation));
		
		return venueListItemViewLayout;
	}
	
	/**
	 * Does the same as the VenueLocation variant, but the rank comes from the VenueRanking. The
	 * tap also passes on the plan-creation flag.
	 */
	public static View getVenueRankItemView(final Activity context, final VenueRanking venue) {
	     LinearLayout venueListItemViewLayout = (LinearLayout) View.inflate(context, R.layout.layouttoinflateforrankname, null);

	     int ranking = venue.getRank();
	     StringBuilder venueName = new StringBuilder(venue.getVenue().getName());
	     if (venue.getVenue().getLocation() != null) {
	    	 String city = StringUtils.trimToEmpty(venue.getVenue().getLocation().getCity());
	    	 String state = StringUtils.trimToEmpty(venue.getVenue().getLocation().getState());
	    	 venueName.append(" (").append(city)
	    			               .append(", ").append(state)
	    			               .append(")");
	     }

	     TextView rankTextView = (TextView) venueListItemViewLayout.findViewById(R.id.rankTextView);
	     TextView nameTextView = (TextView) venueListItemViewLayout.findViewById(R.id.nameTextView);

	     rankTextView.setText(Integer.toString(ranking));
	     nameTextView.setText(venueName.toString());

	     // The flag is read from the hosting activity's intent when the row is built; if the extra
	     // is missing, it is false.
	     final Intent intent = context.getIntent();
	     boolean shouldCreatePlanBundleToken = intent.getBooleanExtra("ShouldCreatePlanBundleToken", false);
	     
	     venueListItemViewLayout.setOnClickListener(new View.OnClickListener() {
	    	 private VenueRanking venue;
	    	 private boolean shouldCreatePlan;
			 // Stores the venue and the captured flag on the listener, so the tap uses the values
			 // from build time.
			 private View.OnClickListener init(VenueRanking venue, boolean shouldCreatePlan) {
			     this.shouldCreatePlan = shouldCreatePlan;
			     this.venue = venue;
			     return this;
			 }

			 @Override
		     public void onClick(View v) {
			     Intent intent = new Intent(v.getContext(), VenueDetailsActivity.class);
			     intent.putExtra("VenueId", venue.getVenue().getId());
			     intent.putExtra("VenueName", venue.getVenue().getName());
			     // The flag goes on under the same key it was read from, so a plan-creation flow
			     // carries through to the venue details screen.
			     intent.putExtra("ShouldCreatePlanBundleToken", this.shouldCreatePlan);
			     if (v.getContext() != null) {
			        v.getContext().startActivity(intent);
			     }
		     }
	     }.init(venue, shouldCreatePlanBundleToken));
	     return venueListItemViewLayout;
	}
}
