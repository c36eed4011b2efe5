/*
 * Shows one league's teams, grouped by conference, in a list. The league id comes from the
 * launching intent's extras. The request fetches the teams, groups them with ConferenceAndTeams
 * and builds the adapter on success. Clicking a row of ITEM_TYPE starts whatever intent
 * TeamsListObject.getIntent returns.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.TeamsListAdapter;
import com.lorvalix.android.adapter.TeamsListObject;
import com.lorvalix.android.models.ConferenceAndTeams;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.teams.Team;

import java.util.List;

public class EditTeams extends FanaticFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key for the league id. The stored value must be an Integer or the cast in onAuthorized
     * throws ClassCastException.
     */
    public static final String LEAGUE_BUNDLE_TOKEN = "League";

    private TeamsListAdapter mAdapter;

    private TextView navHeaderTextView;

    private ListView mListContainer;

    private Integer leagueId;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();

        setContentView(R.layout.new_edit_teams);

        /*
        Captures the bundle if we put one with our intent to get ids.
         */
        Bundle bundle = getIntent().getExtras();
        // With no extras, or nothing under the key, leagueId stays null, and that null is passed
        // on to getTeamsForLeague.
        leagueId = (Integer) (bundle != null ? bundle.get(LEAGUE_BUNDLE_TOKEN) : null);

        Utils.createSlidingMenuInstance(this, this);

        // Must run before the header text is set, since navHeaderTextView is null until this call.
        findIds();

        navHeaderTextView.setText(R.string.nav_teams);

        requestConferenceAndTeams();
    }

    private void findIds() {
        navHeaderTextView = (TextView) findViewById(R.id.nav_header_text);
        mListContainer = (ListView) findViewById(R.id.edit_teams_container);
    }

    private void requestConferenceAndTeams() {
        new FanaticAsyncRequest(this) {
            private List<ConferenceAndTeams> mConferenceAndTeams;

            // Copies the league id when the request object is created, so onRequest reads the
            // value as it was at that moment.
            private Integer mLeagueId = leagueId;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();

                // The grouping also runs inside onRequest, so onSuccess receives the list already
                // arranged by conference.
                List<Team> teams = Teams.getTeamsForLeague(mLeagueId);
                // Arrange the team list in an appropriate format.
                mConferenceAndTeams = ConferenceAndTeams.getConferenceAndTeams(teams);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();

                showConferences(mConferenceAndTeams);
            }

        }.setProgressMessage("Getting Teams...").execute();
    }

    private void showConferences(List<ConferenceAndTeams> conferences) {
        // The adapter is built only on the first call. Any later call leaves the list exactly as
        // it was.
        if (mAdapter == null) {
            mAdapter = new TeamsListAdapter(this, R.layout.team_item, TeamsListObject.collectionFromConferences(conferences));
            mListContainer.setOnItemClickListener(this);
            mListContainer.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A position at or past the adapter's count is ignored.
        if (mAdapter != null && mAdapter.getCount() > position) {
            TeamsListObject teamsListObject = mAdapter.getItem(position);
            // Only ITEM_TYPE rows open a screen. Rows of any other type do nothing on click.
            if (teamsListObject.type == TeamsListObject.ITEM_TYPE) {
                Intent intent = TeamsListObject.getIntent(this, teamsListObject);
                startActivity(intent);
            }
        }
    }

}
