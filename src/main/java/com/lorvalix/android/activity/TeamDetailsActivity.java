/*
 * Shows one team's profile: logo, name, league and overall rank, games, standings table, top
 * venues, top cities and nearby venues. onAuthorized sets the layout and reads the team id from
 * the intent extras. onConnected, on the first connection only, wires the menu, header and Done
 * button, then starts a background request. The views it looks up come from the layout set in
 * onAuthorized, so that method must run first. The request uses the device location to fetch a
 * team card, and setTeamCard fills the screen from it. The Follow and Following buttons flip the
 * card's follow flag locally, send the new value in a second background request, and swap which
 * button is visible.
 */
package com.lorvalix.android.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.android.view.viewfactories.GameListItemViewFactory;
import com.lorvalix.android.view.viewfactories.VenueViewFactory;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.location.LocationRanking;
import com.lorvalix.client.dto.teams.Standing;
import com.lorvalix.client.dto.teams.StandingList;
import com.lorvalix.client.dto.teams.Team;
import com.lorvalix.client.dto.teams.TeamCard;
import com.lorvalix.client.dto.teams.TeamStandings;
import com.lorvalix.client.dto.venue.VenueRanking;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity to display a team's profile information:
 * Standings, scores, news, etc.
 */
public class TeamDetailsActivity extends AbstractLocationListener implements View.OnClickListener
{
    // Member Variables
    private TeamCard teamCard;
    /**
     * Taken from the extras key below, or 0 when the intent has no extras. Both background
     * requests copy it when they are created.
     */
    private Integer teamIdFromBundle;
    private Button followButton;
    private Button followingButton;
    /**
     * Guards onConnected so later reconnections do not rebuild the screen or repeat the team card
     * request.
     */
    private boolean needsFirstConnection = true;

    // venue rank data parameters
    private static final int RADIUS = 25;
    /**
     * These constants are passed to getTeamCardWithVenues after the coordinates, in the order
     * RADIUS, PAGE_SIZE, PAGE_NUM.
     */
    private static final int PAGE_NUM = 0;
    private static final int PAGE_SIZE = 5;

    @Override
    public void onConnected( Bundle bundle )
    {
        super.onConnected( bundle );

        // The flag is cleared first, so a reconnection arriving while the request is in flight
        // does not start a second request.
        if ( needsFirstConnection )
        {
            // Only set up the screen on the first connection
            needsFirstConnection = false;

            // Setup the sliding menu for navigation
            Utils.createSlidingMenuInstance( this, this );

            // Set the text in the nav header
            TextView navHeader = (TextView) findViewById( R.id.nav_header_text );
            navHeader.setText( R.string.nav_teams );

            // Retrieve the team from the server
            requestPointsAndTeamCard();

            // setting top right button
            TextView actionTextView = (TextView) findViewById( R.id.text_button );
            actionTextView.setText( R.string.done_button );
            actionTextView.setOnClickListener( this );
        }
    }

    @Override
    protected void onAuthorized()
    {
        super.onAuthorized();

        setContentView( R.layout.teams );

        Bundle bundle = getIntent().getExtras();
        // Without extras the id is 0, and the request is still sent with that id.
        teamIdFromBundle = bundle != null ? bundle.getInt( "TeamIdOfTeamPlayerIsFollowingOrHomeTeam", 0 ) : 0;
    }

    private void requestPointsAndTeamCard()
    {
        FanaticAsyncRequest task = new FanaticAsyncRequest( this )
        {
            public TeamCard mTeamCard;
            // Copies the field's value at the moment the task is built.
            private Integer mTeamIdFromBundle = teamIdFromBundle;

            @Override
            public void onRequest() throws Exception
            {
                super.onRequest();

                // With no location, the coordinates stay 0.0, 0.0 and the request is still made.
                Location location = getLocation();
                double lat = 0.0;
                double lon = 0.0;
                if ( location != null )
                {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                }
                mTeamCard = Teams.getTeamCardWithVenues( mTeamIdFromBundle, lat, lon, RADIUS, PAGE_SIZE, PAGE_NUM );
            }

            @Override
            public void onSuccess()
            {
                super.onSuccess();

                // Passes the fetched card to setTeamCard to fill the screen.
                setTeamCard( mTeamCard );
            }
        };

        task.setProgressMessage( "Retrieving Team Info..." ).execute();
    }

    /**
     * Stores the card first, because setFollowingButtonBackground and the follow toggle in onClick
     * both read this.teamCard. Then fills the header, games, rankings, venue and city lists, and
     * the standings table from the card.
     */
    private void setTeamCard( TeamCard teamCard )
    {
        this.teamCard = teamCard;

        final Team teamDetail = teamCard.getTeam();

        // Set the Team Logo
        PicassoImageView teamLogo = (PicassoImageView) findViewById( R.id.teamLogo );
        Utils.asyncSetLargeImageViewFromUrl( teamLogo, teamDetail.getImageUri() );

        TextView teamName = (TextView) findViewById( R.id.teamName );
        teamName.setText( teamDetail.getName() );

        // Set up the follow and following buttons
        followButton = (Button) findViewById( R.id.followButton );
        followingButton = (Button) findViewById( R.id.followingButton );
        // Both buttons share this activity's onClick, which tells them apart by view id.
        followButton.setOnClickListener( this );
        followingButton.setOnClickListener( this );

        // Now Show the teams standings
        TableLayout currentStandingsLinearLayout =
            (TableLayout) findViewById( R.id.currentStandingsLinearLayout );
        // Clears the standings table before rows are added, so a second call does not duplicate
        // rows there.
        currentStandingsLinearLayout.removeAllViews();
        currentStandingsLinearLayout.refreshDrawableState();

        // replace W-L header to W-L-T
        if ( StringUtils.equals( teamDetail.getSport(), "soccer" ) )
        {
            TextView winLossHeader = (TextView) findViewById( R.id.winLossHeader );
            winLossHeader.setText( "W-L-T" );
        }

        // Now Show the games
        LinearLayout gameListLinearLayout = (LinearLayout) findViewById( R.id.gameList );

        List<GameBase> games = teamCard.getGameList().getGameList();

        for ( GameBase game : games )
        {
            // The factory is given the team as a one-element list.
            View gameListItemView = GameListItemViewFactory.getGameListItemViewForGame( this, game, Arrays.asList( teamDetail ) );
            gameListLinearLayout.addView( gameListItemView );
        }

        // Now that we have the team details, initialize the Following and
        // Follow button to the proper visibility
        setFollowingButtonBackground();

        TextView leagueRanking = (TextView) findViewById( R.id.leagueRanking );
        TextView overallRanking = (TextView) findViewById( R.id.overallRanking );

        // A league rank of 3 in a league named "East" reads "#3 East".
        leagueRanking.setText( "#" + teamDetail.getLeagueRank() + " " + teamDetail.getLeague().getName() );
        overallRanking.setText( "#" + teamDetail.getOverallRank() + " Overall Sports Team" );

        // Set Team related items
        // Now Show the venue points
        List<VenueRanking> venueRankList = teamCard.getTopVenues().getVenueRankingList();
        LinearLayout overallVenue = (LinearLayout) findViewById( R.id.topVenuesTableLayout );
        for ( VenueRanking venueRanking : venueRankList )
        {
            View venueListItemView = VenueViewFactory.getVenueRankItemView( this, venueRanking );
            overallVenue.addView( venueListItemView );
        }
        // Show the city points
        LinearLayout topCities = (LinearLayout) findViewById( R.id.topCitiesTableLayout );
        for ( LocationRanking locationRanking : teamCard.getTopLocations().getLocationRankingList() )
        {
            View cityListItemView = VenueViewFactory.getCityRankItemView( this, locationRanking );
            topCities.addView( cityListItemView );
        }

        // Now Show top venues nearby
        LinearLayout nearbyVenue = (LinearLayout) findViewById( R.id.topVenuesNearbyTableLayout );
        // Rows are numbered from 1: the venue at index 0 is shown with rank 1.
        for (int rank = 0; rank < teamCard.getTeamVenues().getVenues().size(); rank++)
        {
            View nearbyVenueItem = VenueViewFactory.getVenueRankItemView( this, teamCard.getTeamVenues().getVenues().get(rank), rank+1 );
            nearbyVenue.addView( nearbyVenueItem );
        }

        TeamStandings teamStd = teamCard.getStandings();
        StandingList stList = teamStd.getStandingList();
        List<Standing> standingList = stList.getStandingList();

        for ( int index = 0; index < standingList.size(); index++ )
        {
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
                .inflate( R.layout.layoutinflateforcurrentstandings, null );

            if ( linearLayout != null )
            {
                // Each row's view id is set to its position, 0 to size minus 1.
                linearLayout.setId( index );

                TextView teamNameTextView = (TextView) linearLayout.findViewById( R.id.teamNameTextView );
                TextView winLostTextView = (TextView) linearLayout.findViewById( R.id.winLostTextView );
                TextView pctTextView = (TextView) linearLayout.findViewById( R.id.pctTextView );
                TextView gbTextView = (TextView) linearLayout.findViewById( R.id.gbTextView );
                Standing standing = standingList.get( index );
                // A record "10-4" gives 10 wins and 4 losses. A record "10-4-2" uses only 10 and
                // 4, so ties do not enter the percentage. A record with fewer than two parts
                // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                String[] splits = standing.getRecord().split( "-" );
                String winPercentage = Utils.calculatePCTValue( Integer.parseInt( splits[0] ), Integer.parseInt( splits[1] ) );

                teamNameTextView.setText( standing.getTeamName() );
                winLostTextView.setText( standing.getRecord() );
                pctTextView.setText( winPercentage );
                // Appending "" turns the games-behind value into text.
                gbTextView.setText( standing.getGb() + "" );

                currentStandingsLinearLayout.addView( linearLayout );
                currentStandingsLinearLayout.refreshDrawableState();
            }
        }
    }

    /**
     * Exactly one of the two buttons is visible: Following when the card's follow flag is true,
     * Follow otherwise.
     */
    private void setFollowingButtonBackground()
    {
        if ( teamCard.getFollows() )
        {
            followingButton.setVisibility( View.VISIBLE );
            followButton.setVisibility( View.GONE );
        }
        else
        {
            followingButton.setVisibility( View.GONE );
            followButton.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
        // Handling Done Button Click
        case R.id.text_button:
            // Done returns to the teams list.
            Utils.startNewActivity( this, TeamsActivity.class, true );
            break;

            // Handling Following Button Click
            case R.id.followingButton:
            case R.id.followButton:
                {
                    // Toggle the follow of the team card
                    teamCard.setFollows( (teamCard.getFollows()) ? false : true );

                    // request the update to the follow status
                    requestFollowTeam();

                    // Set the button accordingly
                    setFollowingButtonBackground();

                    break;
                }
            default:
                break;
        }
    }

    private void requestFollowTeam()
    {
        // No success handler or progress message is set. The server's reply is not applied back,
        // because the screen already shows the new state.
        FanaticAsyncRequest task = new FanaticAsyncRequest( this, false )
        {
            // Captured when the task is built, so a later toggle does not change the value this
            // request sends.
            private boolean mFollow = teamCard.getFollows();
            private Integer mTeamIdFromBundle = teamIdFromBundle;

            @Override
            public void onRequest() throws Exception
            {
                super.onRequest();

                Teams.followTeam( mTeamIdFromBundle, mFollow );
            }
        };

        task.execute();
    }
}
