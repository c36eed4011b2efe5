/*
 * The two gender values a fan record can hold, read from JSON by their constant names.
 */
package com.lorvalix.client.dto.fanatic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum Gender {

  MALE,
  FEMALE;
}
