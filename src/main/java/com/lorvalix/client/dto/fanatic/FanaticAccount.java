/*
 * Jackson-mapped, serializable account record with plain getters and setters; unknown JSON
 * properties are ignored, and only getName combines fields.
 */
package com.lorvalix.client.dto.fanatic;

import com.lorvalix.client.dto.location.Location;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * A fan's account, sent to create or update it and read back as the profile. The flags are boxed,
 * so an update that leaves them unset sends null rather than false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FanaticAccount implements Serializable {

  /**
   * Boxed, so an account not yet created has a null id rather than 0.
   */
  private Integer id;
  private String username;
  private String email;
  private String password;
  private String givenName;
  private String surname;
  /**
   * java.util.Date is mutable, and the getter and setter pass the same object, so changing it
   * changes the account.
   */
  private Date birthdate;
  private Gender gender;
  private String homeTown;
  private Location location;
  /**
   * The photo as base64 text, like the photos in the check-in and comment requests.
   */
  private String base64EncodedPhoto;
  private String facebookId;
  private Boolean enabled;
  private Boolean ghost;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getGivenName() {
    return givenName;
  }

  public void setGivenName(String givenName) {
    this.givenName = givenName;
  }

  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  public Date getBirthdate() {
    return birthdate;
  }

  public void setBirthdate(Date birthdate) {
    this.birthdate = birthdate;
  }

  public Gender getGender() {
    return gender;
  }

  public void setGender(Gender gender) {
    this.gender = gender;
  }

  public String getHomeTown() {
    return homeTown;
  }

  public void setHomeTown(String homeTown) {
    this.homeTown = homeTown;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public String getBase64EncodedPhoto() {
    return base64EncodedPhoto;
  }

  public void setBase64EncodedPhoto(String base64EncodedPhoto) {
    this.base64EncodedPhoto = base64EncodedPhoto;
  }

  public String getFacebookId() {
    return facebookId;
  }

  public void setFacebookId(String facebookId) {
    this.facebookId = facebookId;
  }

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public Boolean getGhost() {
    return ghost;
  }

  public void setGhost(Boolean ghost) {
    this.ghost = ghost;
  }

  /**
   * The given name and surname joined by a space, as Friend.getName() does.
   */
  public String getName() {
    // StringUtils.join writes null elements as empty strings, and trimToEmpty drops the leftover
    // space: givenName "Ann" with a null surname gives "Ann", and both null give an empty string.
    return StringUtils.trimToEmpty(StringUtils.join(new String[]{givenName, surname}, " "));
  }
}
