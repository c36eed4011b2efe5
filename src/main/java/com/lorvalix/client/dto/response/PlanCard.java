/*
 * Bundles a plan id with its game, venue and attendee list, all bound by Jackson with unknown JSON
 * properties ignored.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.plans.AttendeeList;
import com.lorvalix.client.dto.venue.Venue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanCard implements Serializable {

	/**
	 * planId is a boxed Long that stays null until it is set or read from JSON. CheckinResults
	 * carries a planId of the same type.
	 */
	private Long planId;
	private GameBase gameBase;
	private Venue venue;
	private AttendeeList attendeeList;

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}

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

	public AttendeeList getAttendeeList() {
		return attendeeList;
	}

	public void setAttendeeList(AttendeeList attendeeList) {
		this.attendeeList = attendeeList;
	}

}
