/*
 * Wraps a list of PointsActivity entries as one JSON-bindable object and skips unknown properties.
 * The list is stored by reference as passed to the constructor or setter. equals, hashCode and
 * toString all depend on the list alone, so two wrappers are equal when their lists match element
 * by element in order, or both are null.
 */
package com.lorvalix.client.dto.points;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointsActivityList implements Serializable {

	private List<PointsActivity> pointsActivityList;

	public PointsActivityList() {
	}

	public PointsActivityList(List<PointsActivity> pointsActivityList) {
		this.pointsActivityList = pointsActivityList;
	}

	public List<PointsActivity> getPointsActivityList() {
		return pointsActivityList;
	}

	public void setPointsActivityList(List<PointsActivity> pointsActivityList) {
		this.pointsActivityList = pointsActivityList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PointsActivityList)) return false;

		PointsActivityList that = (PointsActivityList) o;

		if (pointsActivityList != null ? !pointsActivityList.equals(that.pointsActivityList) : that.pointsActivityList != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null list, which matches equals treating two null lists as equal.
		return pointsActivityList != null ? pointsActivityList.hashCode() : 0;
	}

	@Override
	public String toString() {
		return String.format("PointsActivityList{pointsActivityList=%s}", pointsActivityList);
	}
}
