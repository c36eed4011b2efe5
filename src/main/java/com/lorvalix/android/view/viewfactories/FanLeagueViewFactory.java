/*
 * Builds two kinds of league views. One is a league header with a row for each team, each row made
 * by TeamViewFactory. The other is a tappable league name that opens EditTeams for that league and
 * closes the current screen.
 */
package com.lorvalix.android.view.viewfactories;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.activity.EditTeams;
import com.lorvalix.android.models.LeagueAndTeams;
import com.lorvalix.client.dto.teams.League;
import com.lorvalix.client.dto.teams.Team;

public class FanLeagueViewFactory {
	
	public static View getLeagueAndTeamsView(Activity activity, final LeagueAndTeams leagueAndTeams) {
		final LinearLayout teamsListView = (LinearLayout) View.inflate(activity, R.layout.team_list, null);
		final League league = leagueAndTeams.league;

		TextView leagueTextView = (TextView) teamsListView.findViewById(R.id.leagueName);
		leagueTextView.setText(league.getName());

		LinearLayout teamsList = (LinearLayout) teamsListView.findViewById(R.id.teams_list);
		
		// Team rows are added in list order; an empty team list yields just the league header.
		for(Team teamBase : leagueAndTeams.teams) {
			View view = TeamViewFactory.getTeamView(activity, teamBase);
			teamsList.addView(view);
		}

		return teamsListView;
	}

	public static View getEditLeagueView(final Activity activity, final League league) {
		LinearLayout editLeagueView = (LinearLayout) View.inflate(activity, R.layout.league_list_item, null);
		TextView leagueName = (TextView) editLeagueView.findViewById(R.id.leagueName);
		leagueName.setText(league.getName());
		leagueName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), EditTeams.class);
				// The EditTeams screen receives the league's id under the "League" key.
				intent.putExtra("League", league.getId());
				// The new screen is started first, then the hosting screen is finished. The view's
				// context must be an Activity for the cast below.
				if (v.getContext() != null) {
					v.getContext().startActivity(intent);
				}
				if (v.getContext() != null) {
					((Activity)v.getContext()).finish();
				}
			}
		});
		
		return editLeagueView;
	}
}
