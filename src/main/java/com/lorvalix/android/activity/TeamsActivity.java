/*
 * Lists the leagues and teams the user follows. onAuthorized sets the layout and menu, looks up
 * the header, action text and list container, labels them, then starts a background request. The
 * request fetches the followed teams and groups them through LeagueAndTeams.getFanLeagueAndTeams.
 * A null or empty result sends the user straight to EditLeagues. Otherwise one view per league
 * group is appended to the list. The Edit action also opens EditLeagues.
 */
package com.lorvalix.android.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.models.LeagueAndTeams;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.view.viewfactories.FanLeagueViewFactory;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.teams.Team;

import java.util.List;

public class TeamsActivity extends FanaticFragmentActivity implements View.OnClickListener
{
    // Member variables
    private TextView navHeaderTextView;
    private TextView actionTextView;
    private LinearLayout teamsList;

    @Override
    protected void onAuthorized()
    {
        super.onAuthorized();

        setContentView( R.layout.teams_activity );

        Utils.createSlidingMenuInstance( this, this );

        // Must follow setContentView, because findIds looks the views up in that layout.
        findIds();

        navHeaderTextView.setText( R.string.nav_teams );
        actionTextView.setText( R.string.edit_button );

        requestLeaguesAndTeams();
    }

    private void requestLeaguesAndTeams()
    {
        FanaticAsyncRequest task = new FanaticAsyncRequest( this )
        {
            private List<LeagueAndTeams> mLeagueTeams;

            @Override
            public void onRequest() throws Exception
            {
                super.onRequest();

                List<Team> teamsUserFollows = Teams.getTeamsUserFollows();
                mLeagueTeams = LeagueAndTeams.getFanLeagueAndTeams( teamsUserFollows );
            }

            @Override
            public void onSuccess()
            {
                super.onSuccess();

                setLeaguesAndTeams( mLeagueTeams );
            }
        };

        task.setProgressMessage( "Loading Teams..." ).execute();
    }

    private void setLeaguesAndTeams( List<LeagueAndTeams> leaguesAndTeams )
    {
        // With nothing followed, the user is sent to EditLeagues with true as the last argument,
        // instead of seeing an empty list.
        if ( leaguesAndTeams == null || leaguesAndTeams.isEmpty() )
        {
            Utils.startNewActivity( this, EditLeagues.class, true );
            return;
        }

        for ( LeagueAndTeams leagueAndTeam : leaguesAndTeams )
        {
            View leagueAndTeamView = FanLeagueViewFactory.getLeagueAndTeamsView( this, leagueAndTeam );
            teamsList.addView( leagueAndTeamView );
        }
    }

    /**
     * Also registers this activity as the action text's click listener, which routes the Edit tap
     * to onClick.
     */
    private void findIds()
    {
        navHeaderTextView = (TextView) findViewById( R.id.nav_header_text );
        actionTextView = (TextView) findViewById( R.id.text_button );
        teamsList = (LinearLayout) findViewById( R.id.fanLeagueTeamList );
        actionTextView.setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            // Handling Edit Button Click
            case R.id.text_button:
                // Unlike the empty-result redirect, this passes false as the last argument.
                Utils.startNewActivity( this, EditLeagues.class, false );
            break;
        }
    }
}
