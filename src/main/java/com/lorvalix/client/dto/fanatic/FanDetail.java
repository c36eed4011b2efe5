/*
 * Jackson-mapped, serializable holder for a fan's name, image URI and location; unknown JSON
 * fields are skipped, and fields absent from the JSON stay null.
 */
package com.lorvalix.client.dto.fanatic;

import com.lorvalix.client.dto.location.Location;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * What a fan card shows of its fan: name, picture and home location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FanDetail implements Serializable {

  private String name;
  /**
   * Kept as the string the server sends; nothing here parses or checks it.
   */
  private String imageUri;
  private Location location;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImageUri() {
    return imageUri;
  }

  public void setImageUri(String imageUri) {
    this.imageUri = imageUri;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }
}
