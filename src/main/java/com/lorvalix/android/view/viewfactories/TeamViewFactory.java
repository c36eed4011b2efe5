/*
 * Builds two tappable team rows that open TeamDetailsActivity. The team row is a name plus a logo
 * loaded asynchronously. Its tap forwards the plan-creation flag and venue name and street from
 * the hosting activity's intent. The ranking row shows a rank and team name, and its tap passes
 * only the team id.
 */
package com.lorvalix.android.view.viewfactories;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.TeamDetailsActivity;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.teams.Team;
import com.lorvalix.client.dto.teams.TeamRanking;

public class TeamViewFactory {
	@SuppressLint("InflateParams")
	public static View getTeamView(final Activity activity, final Team teamBase) {
		LinearLayout teamItemListView = (LinearLayout) View.inflate(activity, R.layout.team_item, null);;
		final TextView teamNameTextView = (TextView) teamItemListView.findViewById(R.id.teamName);
		teamNameTextView.setText(teamBase.getName());
		final PicassoImageView teamImageView = (PicassoImageView) teamItemListView.findViewById(R.id.teamLogo);
		Utils.asyncSetImageViewFromUrl(teamImageView, teamBase.getImageUri());
		// The row's view id is set to the team id, so a parent layout can find the row by team id.
		teamItemListView.setId(teamBase.getId());

		// The flag and venue strings are read once when the row is built; later changes to the
		// activity's intent are not seen by the click handler.
		final Intent intent = activity.getIntent();
		// If the hosting intent lacks the flag, it defaults to false.
		final boolean shouldCreatePlan = intent.getBooleanExtra("ShouldCreatePlanBundleToken", false);
		final String venueName = intent.getStringExtra("VenueName");
		final String venueStreet = intent.getStringExtra("VenueStreet");

		teamItemListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TeamDetailsActivity.class);
				// TeamDetailsActivity receives the team id under this key, plus the plan flag and
				// venue strings that were read above.
				intent.putExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", teamBase.getId());
				intent.putExtra("ShouldCreatePlanBundleToken", shouldCreatePlan);
				intent.putExtra("VenueName", venueName);
				intent.putExtra("VenueStreet", venueStreet);
				activity.startActivity(intent);
			}
		});

		return teamItemListView;
	}
	
	public static View getTeamRankItemView(final Activity context, final TeamRanking teamRanking) {
	     LinearLayout venueListItemViewLayout = (LinearLayout) View.inflate(context, R.layout.layouttoinflateforrankname, null);

	     int ranking = teamRanking.getRank();
	     String teamName = teamRanking.getTeamName();
	     TextView rankTextView = (TextView) venueListItemViewLayout.findViewById(R.id.rankTextView);
	     TextView nameTextView = (TextView) venueListItemViewLayout.findViewById(R.id.nameTextView);

	     rankTextView.setText(Integer.toString(ranking));
	     nameTextView.setText(teamName);

	     venueListItemViewLayout.setOnClickListener(new View.OnClickListener() {
	    	 // The listener keeps its own reference to the ranking. It is set through init, which
	    	 // returns the listener so it can be passed inline to setOnClickListener.
	    	 private TeamRanking teamRanking;
		     private View.OnClickListener init(TeamRanking teamRanking) {
		    	 this.teamRanking = teamRanking;
		    	 return this;		    	 
		     }
		     
		     @Override
		     public void onClick(View v) {
			     Intent intent = new Intent(v.getContext(), TeamDetailsActivity.class);
			     intent.putExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", teamRanking.getTeamId());
			     // A ranking row opens team details with only the team id and no plan or venue
			     // extras.
			     if (v.getContext() != null) {
			    	 v.getContext().startActivity(intent);
			     }
		     }
	     }.init(teamRanking));

	     return venueListItemViewLayout;
	}
}
