/*
 * Groups a GameDetail, a Venue and a FriendList of invitees. Unlike GameCheckinCard and PlanCard,
 * it carries a GameDetail instead of a GameBase.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.friend.FriendList;
import com.lorvalix.client.dto.game.GameDetail;
import com.lorvalix.client.dto.venue.Venue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanCreateCard implements Serializable {
	
	private GameDetail gameDetail;
	private Venue venue;
	/**
	 * inviteeList reuses the FriendList type that GameCheckinCard uses for checked-in friends.
	 */
	private FriendList inviteeList;
	
	public GameDetail getGameDetail() {
		return gameDetail;
	}
	/**
	 * The JSON property is gameDetail, taken from the setter name.
	 */
	public void setGameDetail(GameDetail gameDetail) {
		this.gameDetail = gameDetail;
	}
	public Venue getVenue() {
		return venue;
	}
	public void setVenue(Venue venue) {
		this.venue = venue;
	}
	public FriendList getInviteeList() {
		return inviteeList;
	}
	public void setInviteeList(FriendList inviteeList) {
		this.inviteeList = inviteeList;
	}
	
}
