/*
 * Adds to the plan base the nested objects a full plan view carries: the game detail, venue, host,
 * attendee list and a team held as myTeam, plus responded and checkedIn flags. equals, hashCode
 * and toString are inherited from PlanBase and ignore every field declared here. As a result, two
 * details that differ only in venue or attendees compare equal.
 */
package com.lorvalix.client.dto.plans;

import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.game.GameDetail;
import com.lorvalix.client.dto.teams.Team;
import com.lorvalix.client.dto.venue.Venue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanDetail extends PlanBase {

	private GameDetail gameDetail;
	private Venue venue;
	private Friend host;
	/**
	 * Primitive, so it reads false when JSON omits it, unlike the Boolean flags in PlanBase, which
	 * can also be null.
	 */
	private boolean responded;
	private boolean checkedIn;
	private AttendeeList attendeeList;
	private Team myTeam;

	public GameDetail getGameDetail() {
		return gameDetail;
	}

	public void setGameDetail(GameDetail gameDetail) {
		this.gameDetail = gameDetail;
	}

	public Venue getVenue() {
		return venue;
	}

	public void setVenue(Venue venue) {
		this.venue = venue;
	}

	public Friend getHost() {
		return host;
	}

	public void setHost(Friend host) {
		this.host = host;
	}

	public boolean isResponded() {
		return responded;
	}

	public void setResponded(boolean responded) {
		this.responded = responded;
	}

	public boolean isCheckedIn() {
		return checkedIn;
	}

	public void setCheckedIn(boolean checkedIn) {
		this.checkedIn = checkedIn;
	}

	public AttendeeList getAttendeeList() {
		return attendeeList;
	}

	public void setAttendeeList(AttendeeList attendeeList) {
		this.attendeeList = attendeeList;
	}

	public Team getMyTeam() {
		return myTeam;
	}

	public void setMyTeam(Team myTeam) {
		this.myTeam = myTeam;
	}
}
