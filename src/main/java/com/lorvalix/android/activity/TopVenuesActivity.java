/*
 * Lists the user's teams with their venues near the device. onAuthorized sets the layout.
 * onConnected wires the menu, looks up the views, builds a hidden progress footer, and starts a
 * background request using the current location, or 0.0, 0.0 when none is known. setTeamVenues
 * turns every team's venues into VenueSearchDetail entries stored in VenueCache, which the map
 * screen later reads from. It then hands the team list to a TopVenuesAdapter that is created on
 * the first call only. The map screen opens through switchToVenueMapActivity.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.TopVenuesAdapter;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.client.dto.teams.TeamVenues;
import com.lorvalix.client.dto.venue.Venue;
import com.lorvalix.client.dto.venue.VenueLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to display the top venues of the user's teams.
 */
public class TopVenuesActivity extends AbstractLocationListener {
    private TextView navHeaderTextView;
    private ListView teamsVenuesList;
    private TopVenuesAdapter mTopVenuesAdapter;
    private View mListFooter;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();

        setContentView( R.layout.top_venues );
    }

    /**
     * AbstractLocationListener calls this once per screen, so the setup and the request run once.
     */
    @Override
    public void onConnected( Bundle bundle )
    {
        super.onConnected( bundle );

        Utils.createSlidingMenuInstance( this, this );

        findIds();

        // findIds must run first, or navHeaderTextView and teamsVenuesList are still null here.
        navHeaderTextView.setText( R.string.nav_top_venues );

        buildProgressFooter();
        // Set no dividers between teams in main stream
        teamsVenuesList.setDivider( null );

        requestVenues();
    }

    private void requestVenues()
    {
        FanaticAsyncRequest task = new FanaticAsyncRequest( this )
        {
            private List<TeamVenues> mTeamVenues;

            @Override
            public void onRequest() throws Exception
            {
                double latitude  = 0.0;
                double longitude = 0.0;
                Location location = getLocation();
                if ( location != null )
                {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

                // The three numbers after the coordinates are passed as literals. The result is
                // one TeamVenues entry per team.
                mTeamVenues = Teams.getUsersTeamsWithVenues( latitude, longitude, 25, 2, 0 );
            }

            @Override
            public void onSuccess()
            {
                setTeamVenues( mTeamVenues );
            }
        };

        task.setProgressMessage( "Getting Venues..." ).execute();
    }

    private void setTeamVenues( List<TeamVenues> venues )
    {
        // Clear the venues cache when a new set of team venues are set
        VenueCache.clear();
        List<VenueSearchDetail> venueSearchDetails  = new ArrayList<VenueSearchDetail>();
        for ( TeamVenues teamVenue : venues )
        {
            // The counter restarts at 1 for each team. Two teams with two venues each get ranking
            // scores 1, 2, 1, 2, taken from list position and not from a server score.
            int counter = 1;
            for ( VenueLocation venueLocation : teamVenue.getVenues() )
            {
                VenueSearchDetail venueSearchDetail = new VenueSearchDetail();
                Venue venue = venueLocation.getVenue();
                venueSearchDetail.setId( venue.getId() );
                venueSearchDetail.setType( venue.getType() );
                venueSearchDetail.setDistance( venueLocation.getDistance() );
                venueSearchDetail.setRankingScore( counter );
                venueSearchDetail.setLocation( venue.getLocation() );
                venueSearchDetail.setName( venue.getName() );
                venueSearchDetail.setTeamRankings( venueLocation.getTeamRankingList() );
                venueSearchDetails.add( venueSearchDetail );
                counter++;
            }
        }
        VenueCache.appendVenues( venueSearchDetails );
        
        // Hides the loading footer once results are in.
        mListFooter.setVisibility(View.GONE);
        // The adapter and footer are set up only on the first call. The footer is added before
        // setAdapter, because older ListView versions reject addFooterView after an adapter is
        // set.
        if (mTopVenuesAdapter == null)
        {
            mTopVenuesAdapter = new TopVenuesAdapter( this, R.layout.team_venue_item, null);
            teamsVenuesList.addFooterView( mListFooter );
            teamsVenuesList.setAdapter( mTopVenuesAdapter );          
        }

        // The adapter receives the per-team list, not the flattened venue details.
        mTopVenuesAdapter.addAll(venues);
    }

    private void findIds()
    {
        navHeaderTextView = (TextView) findViewById( R.id.nav_header_text );
        teamsVenuesList = (ListView) findViewById( R.id.teamsVenuesList );
    }

    /**
     * Creates the loading spinner at the bottom of the list, initially hidden.
     */
    private void buildProgressFooter() {
        mListFooter = View.inflate(this, R.layout.progress_view, null);
        mListFooter.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        // CLEAR_TOP brings back an existing HomeActivity and removes the screens above it. finish
        // then closes this one as well.
        Intent intent = new Intent( this, HomeActivity.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity( intent );
        finish();
    }

    /**
     * The View parameter matches the signature a layout onClick attribute requires. The map is
     * started for a result with request code 1.
     */
    public void switchToVenueMapActivity(View view) {
        Intent intent = new Intent(this, TopVenuesMapActivity.class);
        startActivityForResult( intent, 1 );
    }
}
