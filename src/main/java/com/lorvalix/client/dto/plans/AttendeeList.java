/*
 * Wraps the attendees of a plan in one JSON-bindable object. equals and hashCode depend only on
 * the held list, so two wrappers are equal when both lists hold equal Attendee elements in the
 * same order, or both are null.
 */
package com.lorvalix.client.dto.plans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendeeList implements Serializable {

	private List<Attendee> attendeeList;

	public AttendeeList() { 	}

	public AttendeeList(List<Attendee> attendeeList) {
		this.attendeeList = attendeeList;
	}

	public List<Attendee> getAttendeeList() {
		return attendeeList;
	}

	public void setAttendeeList(List<Attendee> attendeeList) {
		this.attendeeList = attendeeList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AttendeeList)) return false;

		AttendeeList that = (AttendeeList) o;

		if (attendeeList != null ? !attendeeList.equals(that.attendeeList) : that.attendeeList != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// A null list hashes to 0, which matches equals treating two null lists as equal.
		return attendeeList != null ? attendeeList.hashCode() : 0;
	}

	@Override
	public String toString() {
		return String.format("AttendeeList{attendeeList=%s}", attendeeList);
	}
}
