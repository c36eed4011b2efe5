/*
 * Extends Friend with a person's standing in one plan: the plan id, check-in and friend flags, and
 * an attendance answer. equals and hashCode fold these fields onto the Friend results. They stay
 * consistent only as long as Friend's own pair agrees. The nested Attending enum is read from JSON
 * through AttendingDeserializer.
 */
package com.lorvalix.client.dto.plans;

import com.lorvalix.client.dto.friend.Friend;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attendee extends Friend {

	private Long planId;
	private boolean checkedIn;
	private boolean myFriend;
	private Attending attending;

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}

	public boolean isCheckedIn() {
		return checkedIn;
	}

	public void setCheckedIn(boolean checkedIn) {
		this.checkedIn = checkedIn;
	}

	public boolean isMyFriend() {
		return myFriend;
	}

	public void setMyFriend(boolean myFriend) {
		this.myFriend = myFriend;
	}

	public Attending getAttending() {
		return attending;
	}

	public void setAttending(Attending attending) {
		this.attending = attending;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Attendee))
			return false;
		// Compares the inherited fields first; a mismatch there ends the check before the
		// plan-specific fields are looked at.
		if (!super.equals(o))
			return false;

		Attendee attendee = (Attendee) o;

		// Enum values compare by identity. The planId clause treats two nulls as equal and a null
		// against a non-null as unequal.
		return checkedIn == attendee.checkedIn && myFriend == attendee.myFriend
				&& attending == attendee.attending && !(planId != null ? !planId.equals(attendee.planId) : attendee.planId != null);

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (planId != null ? planId.hashCode() : 0);
		result = 31 * result + (checkedIn ? 1 : 0);
		result = 31 * result + (myFriend ? 1 : 0);
		result = 31 * result + (attending != null ? attending.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// A null planId with %d prints as null rather than throwing.
		return String.format("Attendee{planId=%d, checkedIn=%s, myFriend=%s, attending=%s}%s", planId, checkedIn, myFriend, attending, super.toString());
	}

	/**
	 * AttendingDeserializer needs the JSON text to match a constant name exactly, for example yes
	 * but not Yes.
	 */
	@JsonDeserialize(using = AttendingDeserializer.class)
	public enum Attending {yes, no, maybe, noresponse}
}
