/*
 * Describes a new plan for a matchup: an optional venue id or private venue name, an invite list
 * of fanatic ids, share and reminder flags, and auth and Twitter credentials. The constructor
 * presets three flags to false so their primitive getters can unbox without meeting null;
 * twitterShare is left null and keeps a Boolean getter. Unknown JSON properties are ignored.
 */
package com.lorvalix.client.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPlan implements Serializable {
	private Integer matchupId;
	private Integer venueId;
	private Boolean privateVenue;
	private String privateVenueName;
	/**
	 * Nested invite payload; the same FanaticIdList also carries its own shouldSendEmail flag.
	 */
	private FanaticIdList inviteList;
	private Boolean facebookShare;
	private Boolean gameReminder;
	private String twitterToken;
	private String twitterSecret;
	private Boolean twitterShare;
    private String authToken;

	/**
	 * Presets privateVenue, facebookShare and gameReminder to FALSE; matchupId, venueId, the
	 * invite list, the credentials and twitterShare stay null.
	 */
	public NewPlan() {
        privateVenue = Boolean.FALSE;
        facebookShare = Boolean.FALSE;
		gameReminder = Boolean.FALSE;
    }

	public Integer getMatchupId() {
		return matchupId;
	}

	public void setMatchupId(Integer matchupId) {
		this.matchupId = matchupId;
	}

	public Integer getVenueId() {
		return venueId;
	}

	public void setVenueId(Integer venueId) {
		this.venueId = venueId;
	}

	/**
	 * Unboxes the Boolean field; the setter takes a primitive, so it cannot put null here.
	 */
	public boolean isPrivateVenue() {
		return privateVenue;
	}

	public void setPrivateVenue(boolean privateVenue) {
		this.privateVenue = privateVenue;
	}

	public String getPrivateVenueName() {
		return privateVenueName;
	}

	public void setPrivateVenueName(String privateVenueName) {
		this.privateVenueName = privateVenueName;
	}

	public FanaticIdList getInviteList() {
		return inviteList;
	}

	public void setInviteList(FanaticIdList inviteList) {
		this.inviteList = inviteList;
	}

	public boolean isFacebookShare() {
		return facebookShare;
	}

	public void setFacebookShare(boolean facebookShare) {
		this.facebookShare = facebookShare;
	}

	public boolean isGameReminder() {
		return gameReminder;
	}

	public void setGameReminder(boolean gameReminder) {
		this.gameReminder = gameReminder;
	}

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

	public String getTwitterToken() {
		return twitterToken;
	}

	public void setTwitterToken(String twitterToken) {
		this.twitterToken = twitterToken;
	}

	public String getTwitterSecret() {
		return twitterSecret;
	}

	public void setTwitterSecret(String twitterSecret) {
		this.twitterSecret = twitterSecret;
	}

	public Boolean getTwitterShare() {
		return twitterShare;
	}

	public void setTwitterShare(Boolean twitterShare) {
		this.twitterShare = twitterShare;
	}

	/**
	 * A null Integer prints as null under %d; all flags and credentials are included.
	 */
	@Override
	public String toString() {
		return String.format("NewPlan{matchupId=%d, venueId=%d, privateVenue=%s, privateVenueName='%s', inviteList=%s, facebookShare=%s, gameReminder=%s, authToken='%s', twitterToken='%s', twitterSecret='%s', twitterShare=%s}", matchupId, venueId, privateVenue, privateVenueName, inviteList, facebookShare, gameReminder, authToken, twitterToken, twitterSecret, twitterShare);
	}
}
