/*
 * Holds the fields a plan carries at every level of detail: its id, the organizer, matchup and
 * venue ids, two Boolean option flags and a PlanType. PlanDetail extends it without overriding
 * equals, hashCode or toString, so those methods only ever cover these seven fields. Unknown JSON
 * properties are skipped, and PlanType values go through PlanTypeDeserializer.
 */
package com.lorvalix.client.dto.plans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanBase implements Serializable {

	private Long id;
	private Integer organizerId;
	private Integer matchupId;
	private Integer venueId;
	/**
	 * Starts as FALSE rather than null, so a plan built without the flag, or read from JSON that
	 * omits it, reports false. An explicit JSON null still reaches the setter and leaves it null.
	 */
	private Boolean facebookShare = Boolean.FALSE;
	private Boolean gameReminder = Boolean.FALSE;
	private PlanType type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getOrganizerId() {
		return organizerId;
	}

	public void setOrganizerId(Integer organizerId) {
		this.organizerId = organizerId;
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
	 * Returns the wrapper, so a caller that unboxes it must allow for a null passed through the
	 * setter.
	 */
	public Boolean isFacebookShare() {
		return facebookShare;
	}

	public void setFacebookShare(Boolean facebookShare) {
		this.facebookShare = facebookShare;
	}

	public Boolean isGameReminder() {
		return gameReminder;
	}

	public void setGameReminder(Boolean gameReminder) {
		this.gameReminder = gameReminder;
	}

	public PlanType getType() {
		return type;
	}

	public void setType(PlanType type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PlanBase)) return false;

		PlanBase planBase = (PlanBase) o;

		// Each nullable field matches when both sides are null or both hold equal values.
		if (facebookShare != null ? !facebookShare.equals(planBase.facebookShare) : planBase.facebookShare != null)
			return false;
		if (gameReminder != null ? !gameReminder.equals(planBase.gameReminder) : planBase.gameReminder != null) return false;
		if (id != null ? !id.equals(planBase.id) : planBase.id != null) return false;
		if (matchupId != null ? !matchupId.equals(planBase.matchupId) : planBase.matchupId != null) return false;
		if (organizerId != null ? !organizerId.equals(planBase.organizerId) : planBase.organizerId != null) return false;
		// PlanType is an enum, so reference comparison is enough.
		if (type != planBase.type) return false;
		if (venueId != null ? !venueId.equals(planBase.venueId) : planBase.venueId != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same seven fields as equals, with the usual 31 multiplier and null counting
		// as 0, so objects that are equal hash alike.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (organizerId != null ? organizerId.hashCode() : 0);
		result = 31 * result + (matchupId != null ? matchupId.hashCode() : 0);
		result = 31 * result + (venueId != null ? venueId.hashCode() : 0);
		result = 31 * result + (facebookShare != null ? facebookShare.hashCode() : 0);
		result = 31 * result + (gameReminder != null ? gameReminder.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Each %d value sits in quotes, and a null id prints as 'null'.
		return String.format("PlanBase{id='%d', organizerId='%d', matchupId='%d', venueId='%d', facebookShare=%s, gameReminder=%s, type=%s}",
				id, organizerId, matchupId, venueId, facebookShare, gameReminder, type);
	}

	/**
	 * PlanTypeDeserializer accepts only the exact upper-case names PLANNED and ADHOC.
	 */
	@JsonDeserialize(using = PlanTypeDeserializer.class)
	public enum PlanType {PLANNED, ADHOC}
}
