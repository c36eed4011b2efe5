/*
 * A postal address with its coordinates, filled by Jackson through the empty constructor and
 * setters or built in one step by the seven-argument constructor. One method prints the street
 * address on two lines. The string parts may be null, while lat and lon are primitives and read
 * 0.0 when unset.
 */
package com.lorvalix.client.dto.location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * A postal address with its coordinates. The postal code travels as zipcode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location implements Serializable {

	private String street;
	private String city;
	private String state;
	private String zipcode;
	private String country;
	private double lat;
	private double lon;

	public Location() {
	}

	public Location(String street, String city, String state, String zipcode, String country, double lat, double lon) {
		this.street = street;
		this.city = city;
		this.state = state;
		this.zipcode = zipcode;
		this.country = country;
		this.lat = lat;
		this.lon = lon;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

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

	/**
	 * The street on the first line; city, state and zipcode on the second. Missing parts are left
	 * out rather than printed as "null".
	 */
	public String getFormattedStreetAddressWithBackslashN() {
		// With street "12 Elm St", city "Austin", state "TX" and zipcode "78701" this gives "12
		// Elm St\nAustin, TX 78701". An empty zipcode also drops its leading space. The newline
		// and ", " always appear, so when every part is null the result is "\n, ".
		return StringUtils.defaultString(street) + "\n" + StringUtils.defaultString(city) + ", "
				+ StringUtils.defaultString(state) + (StringUtils.isEmpty(zipcode) ? "" : " " + zipcode);
	}
}
