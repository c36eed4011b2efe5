/*
 * A place record that is read from JSON and then only read: no setter exists, so every value comes
 * from deserialization and stays null when its key is absent. The coordinates sit two levels down,
 * under geometry and then its location.
 */
package com.lorvalix.client.dto.location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A place's details, from which Venue(Details) builds a venue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Details implements Serializable {

	private String id;
	private String name;
	private List<String> typeList;
	private List<AddressComponent> addressComponentList;
	private String formattedPhoneNumber;
	private Geometry geometry;
	private String reference;
	/**
	 * Boxed, so a place with no rating reads as null rather than as 0.
	 */
	private Float rating;
	private String icon;
	private String website;
	private String url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getTypeList() {
		return typeList;
	}

	public List<AddressComponent> getAddressComponentList() {
		return addressComponentList;
	}

	public String getFormattedPhoneNumber() {
		return formattedPhoneNumber;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public String getReference() {
		return reference;
	}

	public Float getRating() {
		return rating;
	}

	public String getIcon() {
		return icon;
	}

	public String getWebsite() {
		return website;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Where the place lies; only its location's lat and lon are read.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Geometry implements Serializable {

		/**
		 * Reuses the postal Location type, whose lat and lon are primitives: a geometry without a
		 * location gives null here, while a location without coordinates gives 0.
		 */
		private Location location;

		public Location getLocation() {
			return location;
		}
	}
}
