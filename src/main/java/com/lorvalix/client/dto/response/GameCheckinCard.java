/*
 * Groups a game, its venue and the friends checked in to it into one serializable card that
 * Jackson fills from JSON, skipping unknown properties.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.friend.FriendList;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.venue.Venue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameCheckinCard implements Serializable {

	/**
	 * Each part is null when its JSON property is absent, and the class adds no defaults or
	 * checks.
	 */
	private GameBase gameBase;
	private Venue venue;
	private FriendList checkedInFriends;

	public GameBase getGameBase() {
		return gameBase;
	}

	public void setGameBase(GameBase gameBase) {
		this.gameBase = gameBase;
	}

	public Venue getVenue() {
		return venue;
	}

	public void setVenue(Venue venue) {
		this.venue = venue;
	}

	public FriendList getCheckedInFriends() {
		return checkedInFriends;
	}

	public void setCheckedInFriends(FriendList checkedInFriends) {
		this.checkedInFriends = checkedInFriends;
	}

}
