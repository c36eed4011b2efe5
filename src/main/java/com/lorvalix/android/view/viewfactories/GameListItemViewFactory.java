/*
 * Inflates a game row with a status badge and the shared game details. A tap on the row opens
 * GameActivity for the team the user follows.
 */
package com.lorvalix.android.view.viewfactories;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvalix.android.R;
import com.lorvalix.android.activity.GameActivity;
import com.lorvalix.android.adapter.GameListObject;
import com.lorvalix.android.util.GameUtils;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.teams.Team;

import java.util.List;

public class GameListItemViewFactory {

	public static View getGameListItemViewForGame(final Activity context, final GameBase game, final List<Team> teamsUserFollows) {
		LinearLayout gameLayout = (LinearLayout) View.inflate(context, R.layout.game_list_item, null);
		// Checked-in takes priority over having a plan, so at most one of the two badges is made
		// visible.
		if (game.getCheckedIn()) {
			LinearLayout checkinStatus = (LinearLayout) gameLayout.findViewById(R.id.checkin_status);
			checkinStatus.setVisibility(View.VISIBLE);
		}
		else if (game.getPlanId() != null) {
			LinearLayout planStatus = (LinearLayout) gameLayout.findViewById(R.id.plans_status);
			planStatus.setVisibility(View.VISIBLE);
		}
		GameUtils.gameInformationLayout(game, gameLayout);

		gameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameListObject g = new GameListObject(game);
				// Only entries of type 0 (games) open the game screen.
				if (g.getType().intValue() == GameListObject.ITEM_TYPE) {
					Team awayTeam = g.getAwayTeam();
					Team homeTeam = g.getHomeTeam();

					// Picks the away team if the user follows it; otherwise the home team,
					// including when the user follows neither.
					Team teamToFollow = GameUtils.doesTeamListContainTeam(teamsUserFollows, awayTeam) ? awayTeam : homeTeam;

					Intent intent = GameListObject.getIntent(context, g, teamToFollow, GameActivity.class);
					context.startActivity(intent);
				}
			}

		});

		return gameLayout;

	}


}
