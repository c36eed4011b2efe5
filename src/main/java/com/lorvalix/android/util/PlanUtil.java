/*
 * Decides which plan screen to suggest for a game. getSuggestedPlanFragmentId tests plan presence,
 * check-in, time until the game and distance to the venue, in a fixed order. PlansCallback
 * receivers get new game bases with a suggested page id, plan cards and check-in results, and they
 * supply the stored location and the display team.
 */
package com.lorvalix.android.util;

import android.content.Context;
import android.location.Location;

import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.AbstractLocationListener;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.response.CheckinResults;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.teams.Team;

public class PlanUtil {

	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, well within int range.
	 */
	private static final long THIRTY_MINUTES_IN_MILLISECONDS = 1000 * 60 * 30;

	/**
	 * Miles, compared against Utils.distanceBetweenTwoPointsInMiles.
	 */
	private static final int FIVE_MILES = 5;

	public static interface PlansCallback {
		public void onNewGameBase(GameBase gameBase, int suggestedPageId);
		public void onNewPlanCard(PlanCard planCard);
		public void onNewCheckInResults(CheckinResults checkinResults);
		public Location getStoredLocation();
		public Team getDisplayTeam();
		public void setDisplayTeam(Team team);
	}
	
	/**
	 * @param gameBase
	 * @return true if the GameBase has a Game Over status, else false
	 */
	public static boolean isGameOver(GameBase gameBase) {
		// A null status gives false; the match is exact and case-sensitive.
		return gameBase.getStatus() != null
				&& gameBase.getStatus().equals("Game Over");
	}
	
	public static boolean moreThanThirtyMinutesBeforeGame(GameBase gameBase) {
		long current_time = System.currentTimeMillis();
		long gameTimeInMilliseconds = gameBase.getDate().getTime();

		// A game exactly 30 minutes away gives true; a past game gives a negative gap and false.
		return gameTimeInMilliseconds - current_time >= PlanUtil.THIRTY_MINUTES_IN_MILLISECONDS;
	}
	
	/**
	 * Gives false for a private residence or an unknown device location, and true only when the
	 * distance is strictly over 5 miles.
	 */
	public static boolean tooFar(PlanCard plancard, AbstractLocationListener locationListener) {
		boolean tooFar = false;
		boolean isPrivateVenue = plancard.getVenue().isPrivateResidence();
		if (!isPrivateVenue) {
			double gamedayLatitude = plancard.getVenue().getLocation().getLat();
			double gamedayLongitude = plancard.getVenue().getLocation().getLon();
			
			if (locationListener.getLocation() != null) {
				double deviceLatitude = locationListener.getLocation().getLatitude();
				double deviceLongitude = locationListener.getLocation().getLongitude();
	
				double distance = Utils.distanceBetweenTwoPointsInMiles(deviceLatitude, deviceLongitude, gamedayLatitude, gamedayLongitude);
	
				if (distance > PlanUtil.FIVE_MILES) {
					tooFar = true;
				}
			}
		}
		return tooFar;
	}
	
	/**
     * @param gameBase
     * @param planCard
     * @return Fragment ID that corresponds to a Fragment layout
     */
	public static int getSuggestedPlanFragmentId(Context context, GameBase gameBase, PlanCard planCard, AbstractLocationListener locationListener) {
		if (gameBase == null || context == null) {
			throw new IllegalArgumentException("GameBase and Context must be non-null for this call.");
		}
		
		int suggestedFragmentId;
		
		// The first matching branch wins, so later branches assume earlier conditions failed.
		if (gameBase.getPlanId()!= null && planCard == null) {
			// A plan exists but its plan card is not available
			suggestedFragmentId = 0;
		} else if (gameBase.getCheckedIn()) {
			// The fan has already checked in
			suggestedFragmentId = 5;
		} else if (!moreThanThirtyMinutesBeforeGame(gameBase) && (gameBase.getPlanId()== null )) {
			// Less than thirty minutes before game and no plan
			suggestedFragmentId = 6;
		} else if ( moreThanThirtyMinutesBeforeGame(gameBase) && (gameBase.getPlanId()== null) ) {
    		// Game at least 30 minutes away with no plan; for example, a game in 45 minutes with
    		// no plan gives 8.
    		suggestedFragmentId = 8;
		} else if (moreThanThirtyMinutesBeforeGame(gameBase) || tooFar(planCard, locationListener)) {
			// Only reached with a plan id and card, not checked in; tooFar runs only when under 30
			// minutes remain. For example, a game in 10 minutes with the device 2 miles from a
			// public venue falls through to 7.
			suggestedFragmentId = 9;
		} else {
		    suggestedFragmentId = 7;
		}
		
		return suggestedFragmentId;
	}

}
