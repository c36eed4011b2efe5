/*
 * Builds the leagues screen once the base activity reports a valid login, fetches the league list
 * and adds one view per league to a vertical layout. Control runs from onAuthorized to
 * requestLeagueList, and then to viewLeagues when the request succeeds. The anonymous request's
 * field holds the list between the fetch and the success callback.
 */
package com.lorvalix.android.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.view.viewfactories.FanLeagueViewFactory;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.teams.League;

import java.util.List;

public class EditLeagues extends FanaticFragmentActivity {
    @Override
    protected void onAuthorized() {
        super.onAuthorized();

        setContentView(R.layout.edit_leagues);

        Utils.createSlidingMenuInstance(this, this);
        ((TextView) findViewById(R.id.nav_header_text)).setText(R.string.nav_leagues);

        // The request must follow setContentView, because viewLeagues looks up leagueList in this
        // layout.
        requestLeagueList();
    }

    private void requestLeagueList() {
        new FanaticAsyncRequest(this) {
            private List<League> mLeagueList;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                mLeagueList = Teams.getLeagueList();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                viewLeagues(mLeagueList);
            }

        }.setProgressMessage("Getting Leagues...").execute();
    }

    private void viewLeagues(List<League> leagues) {
        LinearLayout leaguesListView = (LinearLayout) findViewById(R.id.leagueList);
        // Views are only appended, never cleared. An empty list adds nothing.
        for (League league : leagues) {
            View editLeagueView = FanLeagueViewFactory.getEditLeagueView(this, league);
            leaguesListView.addView(editLeagueView);
        }
    }
}
