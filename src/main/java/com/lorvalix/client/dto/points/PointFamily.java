/*
 * Names the point categories that PointsActivity.getText branches on first.
 */
package com.lorvalix.client.dto.points;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PointFamily {
	checkin,
	checkinbonus,
	recurring,
	firsttime,
	magic
}
