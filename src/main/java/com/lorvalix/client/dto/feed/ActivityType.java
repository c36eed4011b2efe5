/*
 * Activity kinds; Jackson binds JSON strings by these exact lowercase constant names.
 */
package com.lorvalix.client.dto.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum ActivityType {

  ranking,
  points;
}
