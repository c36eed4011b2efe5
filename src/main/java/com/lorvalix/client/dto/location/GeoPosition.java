/*
 * A latitude, longitude and sensor flag sent with requests; as primitives they read 0.0, 0.0 and
 * false when never set, and are never null.
 */
package com.lorvalix.client.dto.location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The device's position sent with a request; sensor tells that it came from the device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoPosition implements Serializable {

	private double lat;
	private double lon;
	private boolean sensor;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public boolean isSensor() {
		return sensor;
	}

	public void setSensor(boolean sensor) {
		this.sensor = sensor;
	}
}
