/*
 * One address part as read from the place JSON. With no setters, its values come only from
 * deserialization, and long_name and short_name keep their underscore names so that the getters
 * match the JSON keys.
 */
package com.lorvalix.client.dto.location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One part of a place's address (street number, route, locality, ...), named by its types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressComponent implements Serializable {

	private List<String> typeList;
	private String long_name;
	private String short_name;

	public List<String> getTypeList() {
		return typeList;
	}

	public String getLong_name() {
		return long_name;
	}

	public String getShort_name() {
		return short_name;
	}
}
