/*
 * Describes one points event for display: its category and type, how many points, when, and the
 * game, venue and attendees involved. getText turns the family and type into a short sentence, and
 * calls gameString for plan-related entries. The id, fanaticId and myTeamId fields are transient,
 * so Java serialization drops them. They still take part in equals, hashCode and toString.
 */
package com.lorvalix.client.dto.points;

import com.lorvalix.client.dto.plans.AttendeeList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointsActivity implements Serializable {
	/**
	 * Pins the serialization version, so Java deserialization does not depend on a hash computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = -6859291830260357738L;
	/**
	 * Transient, so Java serialization does not carry it and a deserialized copy holds null here.
	 */
	private transient Integer id;
	private transient Integer fanaticId;
	private Date date;
	private PointFamily pointFamily;
	private PointType pointType;
	/**
	 * May be null. getPoints reports that as 0, while equals and hashCode treat null and 0 as
	 * different.
	 */
	private Integer points;
	private Long planId;

	private transient Integer myTeamId;
	private String homeTeam;
	private String awayTeam;
	private String venueName;
	/**
	 * When true, getText and gameString print Home in place of venueName.
	 */
	private boolean privateResidence;
	private boolean stadium;
	private AttendeeList attendeeList;

	public PointsActivity() {
	}

	/**
	 * Sets only the family and type pair that getText reads; every other field keeps its default.
	 */
	public PointsActivity(PointFamily pointFamily, PointType pointType) {
		this.pointFamily = pointFamily;
		this.pointType = pointType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFanaticId() {
		return fanaticId;
	}

	public void setFanaticId(Integer fanaticId) {
		this.fanaticId = fanaticId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public PointFamily getPointFamily() {
		return pointFamily;
	}

	public void setPointFamily(PointFamily pointFamily) {
		this.pointFamily = pointFamily;
	}

	public PointType getPointType() {
		return pointType;
	}

	public void setPointType(PointType pointType) {
		this.pointType = pointType;
	}

	public Integer getPoints() {
		// A missing count reads as 0, so callers can unbox the result without a null check.
		return points == null ? 0 : points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public String getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public boolean isPrivateResidence() {
		return privateResidence;
	}

	public void setPrivateResidence(boolean privateResidence) {
		this.privateResidence = privateResidence;
	}

	public boolean isStadium() {
		return stadium;
	}

	public void setStadium(boolean stadium) {
		this.stadium = stadium;
	}

	public AttendeeList getAttendeeList() {
		return attendeeList;
	}

	public void setAttendeeList(AttendeeList attendeeList) {
		this.attendeeList = attendeeList;
	}

	public Integer getMyTeamId() {
		return myTeamId;
	}

	public void setMyTeamId(Integer myTeamId) {
		this.myTeamId = myTeamId;
	}

	/**
	 * Picks the sentence first by family and then by type. Any pairing not listed, including a
	 * null family with a type outside plan and adhoc, yields an empty string.
	 */
	public String getText() {
		StringBuilder pointStr = new StringBuilder();
		// The check-in branch also catches the plan and adhoc types under any family. For example,
		// type plan with family recurring still reads as a check-in.
		if (PointFamily.checkin.equals(pointFamily) || PointType.plan.equals(pointType) || PointType.adhoc.equals(pointType)) {
			if (privateResidence) {
				pointStr.append("Checked in at Home");
			} else {
				pointStr.append("Checked in at ").append(venueName);
			}
		} else if (PointFamily.checkinbonus.equals(pointFamily)) {
			if (PointType.fbsharephoto.equals(pointType)) {
				pointStr.append("Shared a photo.");
			} else if (PointType.fbsharecheckin.equals(pointType)) {
				pointStr.append("Shared to Facebook game check-in.");
			} else if (PointType.fbshareplan.equals(pointType)) {
				pointStr.append("Shared to Facebook a plan.");
			} else if (PointType.attendeebonus.equals(pointType)) {
				pointStr.append("Friend checked into ");
			}
		} else if (PointFamily.recurring.equals(pointFamily)) {
			if (PointType.createplan.equals(pointType)) {
				pointStr.append("Made a plan for ").append(gameString());
			} else if (PointType.acceptplaninvite.equals(pointType)) {
				pointStr.append("Accepted a plan invite for ").append(gameString());
			} else if (PointType.planinvitation.equals(pointType)) {
				pointStr.append("Invited others to plan for ").append(gameString());
			} else if (PointType.recruituser.equals(pointType)) {
				pointStr.append("New friend invited.");
			} else if (PointType.friendrequestaccepted.equals(pointType)) {
				pointStr.append("New friend added.");
			} else if (PointType.fbshareplan.equals(pointType)) {
				pointStr.append("Shared to Facebook a plan.");
			}
		} else if (PointFamily.firsttime.equals(pointFamily)) {
			if (PointType.addteam.equals(pointType)) {
				pointStr.append("New team added.");
			} else if (PointType.importfriends.equals(pointType)) {
				// importfriends shares its wording with friendrequestaccepted.
				pointStr.append("New friend added.");
			} else if (PointType.joinfanatic.equals(pointType)) {
				pointStr.append("Welcome to Fanatic!");
			}
		} else if (PointFamily.magic.equals(pointFamily)) {
			// Magic points get one fixed sentence whatever the type.
			pointStr.append("Magic Points!");
		}
		return pointStr.toString();
	}

	/**
	 * Builds 'away vs. home place', then names the first attendee when there are at least two and
	 * adds 'and others' past two. For example, away A, home B, venue V and attendees X, Y, Z give
	 * 'A vs. B V with X and others.'. With a single attendee the result is 'A vs. B V.'.
	 */
	private String gameString() {
		StringBuilder gameString = new StringBuilder();
		gameString.append(awayTeam).append(" vs. ").append(homeTeam).append(" ");
		if (privateResidence) {
			gameString.append("Home");
		} else {
			gameString.append(venueName);
		}
		// Checks the wrapper and its inner list for null before reading the size; a list of one
		// names nobody.
		if (attendeeList != null && attendeeList.getAttendeeList() != null && attendeeList.getAttendeeList().size() > 1) {
			gameString.append(" with ").append(attendeeList.getAttendeeList().get(0).getName());
			if (attendeeList.getAttendeeList().size() > 2) {
				gameString.append(" and others");
			}
		}
		gameString.append(".");
		return gameString.toString();
	}

	@Override
	public String toString() {
		// Prints the raw points field, so a missing count shows as null rather than the 0 that
		// getPoints returns.
		return "PointsActivity [id=" + id + ", fanaticId=" + fanaticId + ", date=" + date + ", pointFamily=" + pointFamily + ", pointType="
				+ pointType + ", points=" + points + ", planId=" + planId + ", myTeamId=" + myTeamId + ", homeTeam=" + homeTeam + ", awayTeam="
				+ awayTeam + ", venueName=" + venueName + ", privateResidence=" + privateResidence + ", stadium=" + stadium + ", attendeeList="
				+ attendeeList + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PointsActivity)) return false;

		PointsActivity that = (PointsActivity) o;

		// Compares every field, including the transient ids and the raw points value. So null
		// points and 0 points differ here, although getPoints returns 0 for both.
		if (privateResidence != that.privateResidence) return false;
		if (stadium != that.stadium) return false;
		if (attendeeList != null ? !attendeeList.equals(that.attendeeList) : that.attendeeList != null) return false;
		if (awayTeam != null ? !awayTeam.equals(that.awayTeam) : that.awayTeam != null) return false;
		if (fanaticId != null ? !fanaticId.equals(that.fanaticId) : that.fanaticId != null) return false;
		if (homeTeam != null ? !homeTeam.equals(that.homeTeam) : that.homeTeam != null) return false;
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (myTeamId != null ? !myTeamId.equals(that.myTeamId) : that.myTeamId != null) return false;
		if (planId != null ? !planId.equals(that.planId) : that.planId != null) return false;
		if (pointFamily != that.pointFamily) return false;
		if (pointType != that.pointType) return false;
		if (points != null ? !points.equals(that.points) : that.points != null) return false;
		if (venueName != null ? !venueName.equals(that.venueName) : that.venueName != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields as equals, with the 31 multiplier and null as 0, so equal
		// activities hash alike.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (fanaticId != null ? fanaticId.hashCode() : 0);
		result = 31 * result + (pointFamily != null ? pointFamily.hashCode() : 0);
		result = 31 * result + (pointType != null ? pointType.hashCode() : 0);
		result = 31 * result + (points != null ? points.hashCode() : 0);
		result = 31 * result + (planId != null ? planId.hashCode() : 0);
		result = 31 * result + (myTeamId != null ? myTeamId.hashCode() : 0);
		result = 31 * result + (homeTeam != null ? homeTeam.hashCode() : 0);
		result = 31 * result + (awayTeam != null ? awayTeam.hashCode() : 0);
		result = 31 * result + (venueName != null ? venueName.hashCode() : 0);
		result = 31 * result + (privateResidence ? 1 : 0);
		result = 31 * result + (stadium ? 1 : 0);
		result = 31 * result + (attendeeList != null ? attendeeList.hashCode() : 0);
		return result;
	}
}
