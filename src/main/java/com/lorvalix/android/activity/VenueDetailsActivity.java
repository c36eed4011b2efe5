/*
 * Shows a venue's details and rankings, and offers a shortcut to plan a game there. After
 * authorization it reads the venue ID from the intent and fetches the VenueCard asynchronously. On
 * success it fills the logo, name, address, local rank and points, then appends one row per entry
 * to three ranking layouts. The card is kept in a field so the planning action can forward the
 * venue's ID, name and street to the games list.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.android.view.viewfactories.TeamViewFactory;
import com.lorvalix.android.view.viewfactories.VenueViewFactory;
import com.lorvalix.client.api.venues.Venues;
import com.lorvalix.client.dto.teams.TeamRanking;
import com.lorvalix.client.dto.venue.VenueCard;
import com.lorvalix.client.dto.venue.VenueDetail;
import com.lorvalix.client.dto.venue.VenueRanking;

public class VenueDetailsActivity extends FanaticFragmentActivity{

	private Integer venueIdFromBundle;
	private VenueCard venueCard;

	@Override
	protected void onAuthorized(){
		super.onAuthorized();
		setContentView(R.layout.venue_details);

		Utils.createSlidingMenuInstance(this, this);

		Bundle bundle = getIntent().getExtras();

		// With no extras, or no VenueId key, the ID is 0, and that 0 is still sent in the request.
		venueIdFromBundle = bundle != null ? bundle.getInt("VenueId", 0) : 0;

		TextView navHeaderTextView = (TextView)findViewById(R.id.nav_header_text);
		navHeaderTextView.setText(R.string.nav_venues);

		requestVenueCard();
	}

	private void requestVenueCard(){
		new FanaticAsyncRequest(this){
			private VenueCard mVenueCard;
			// Copies the activity field when the request object is created, so onRequest uses the
			// ID as it was at that moment.
			public Integer mVenueIdFromBundle = venueIdFromBundle;

			@Override
			public void onRequest() throws Exception{
				super.onRequest();
				mVenueCard = Venues.getVenueCard(mVenueIdFromBundle);
			}

			@Override
			public void onSuccess(){
				super.onSuccess();
				setVenueCard(mVenueCard);
			}
		}.setProgressMessage("Retrieving Venue Info...").execute();
	}

	private void setVenueCard(VenueCard card){
		VenueDetail venueDetail;
		// Stored before the views are built, so startGamesActivityToMakeAPlanWithAVenue can
		// include venue data from this point on.
		this.venueCard = card;
		venueDetail = venueCard.getVenueDetail();

		PicassoImageView venueLogo = (PicassoImageView) findViewById(R.id.avatar);
		TextView venueName, venueAddress;

		Utils.asyncSetLargeImageViewFromUrl(venueLogo, venueDetail.getGp_icon_url());

		venueName = (TextView)findViewById(R.id.venue_name);
		venueAddress = (TextView)findViewById(R.id.venue_address);

		venueName.setText(venueDetail.getName());
		venueAddress.setText(venueDetail.getLocation().getFormattedStreetAddressWithBackslashN());

		// The metro area labels the local rank and is also passed to each team ranking row; a rank
		// of 3 shows as "#3".
		String metroArea = venueDetail.getMetroArea();
		((TextView)findViewById(R.id.location_rank)).setText("#"+venueDetail.getVenueLocationRank());
		((TextView)findViewById(R.id.location_name)).setText("Rank near "+ metroArea);
		
		((TextView)findViewById(R.id.venuePoints)).setText("Venue Points: " + venueDetail.getPoints());
		
		LinearLayout teamRankings;
		teamRankings = (LinearLayout)findViewById(R.id.teamRankings);
		View rankItemView;

		// Each ranking entry becomes one row view from the view factories, appended in list order.
		for(TeamRanking teamRanking : venueDetail.getTeamRankingList().getTeamRankingList()){
			rankItemView = VenueViewFactory.getVenueTeamRankItemView(this, teamRanking, metroArea);
			
			teamRankings.addView(rankItemView);
		}
		
		LinearLayout overallVenue;
		overallVenue = (LinearLayout)findViewById(R.id.topVenuesTableLayout);
		
		for(VenueRanking venueRanking : venueCard.getTopVenues().getVenueRankingList()){
			rankItemView = VenueViewFactory.getVenueRankItemView(this, venueRanking);
											
			overallVenue.addView(rankItemView);
		}
		
		LinearLayout topTeams;
		topTeams = (LinearLayout)findViewById(R.id.topTeamsTableLayout);

		for(TeamRanking teamRanking : venueCard.getTopTeams().getTeamRankingList()){
			rankItemView = TeamViewFactory.getTeamRankItemView(this, teamRanking);
			topTeams.addView(rankItemView);
		}
	}

	/**
	 * Before the venue card loads, only the two flags are sent; once it has loaded, the venue's
	 * name, street and ID are passed to the games list as well.
	 */
	public void startGamesActivityToMakeAPlanWithAVenue(View view) {
		Intent intent = new Intent(this, GamesListActivity.class);
		intent.putExtra("ShouldCreatePlanBundleToken", true);
		intent.putExtra("fallbackOnFinish", true);

		if (venueCard != null) {
			intent.putExtra("VenueName", venueCard.getVenueDetail().getName());
			intent.putExtra("VenueStreet", venueCard.getVenueDetail().getLocation().getStreet());
			intent.putExtra("VenueId", venueCard.getVenueDetail().getId());			
		}
		startActivity(intent);    
	}
}
