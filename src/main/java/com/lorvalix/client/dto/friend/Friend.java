/*
 * Holds one friend record read from JSON, skipping unknown properties, with contact and location
 * fields. Identity for equals and hashCode rests on fanaticId and facebookId only. The natural
 * order puts friends that have a fanaticId before those without, then sorts by surname and given
 * name case-insensitively, with missing names last.
 */
package com.lorvalix.client.dto.friend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Friend implements Serializable, Comparable<Friend> {

    private String imageUri;
    private Integer fanaticId;
    private String facebookId;
    private String givenName;
    private String surname;
    private String email;
    private String city;
    private String state;
    private Boolean isMutual;

    public Integer getFanaticId() {
        return fanaticId;
    }

    public void setFanaticId(Integer fanaticId) {
        this.fanaticId = fanaticId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Convenience method to return the given name and surname concatenated
     */
    public String getName() {

        // StringUtils.join treats a null element as empty, so a missing part leaves a stray space
        // that trimToEmpty removes: given "Ann" and no surname gives "Ann", and both missing gives
        // an empty string, never null.
        return StringUtils.trimToEmpty(StringUtils.join(new String[]{givenName, surname}, " "));
    }

    @Override
    public boolean equals(Object object) {

        if (this == object)
            return true;
        if (!(object instanceof Friend))
            return false;

        Friend friend = (Friend) object;

        // A null id on one side matches only a null on the other, so two friends both missing
        // facebookId still count as equal when their fanaticId agrees; names and other fields are
        // ignored.
        if (facebookId != null ? !facebookId.equals(friend.facebookId) : friend.facebookId != null)
            return false;
        if (fanaticId != null ? !fanaticId.equals(friend.fanaticId) : friend.fanaticId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {

        // Built from the same two fields equals checks, so equal friends always hash alike.
        int result = fanaticId != null ? fanaticId.hashCode() : 0;
        result = 31 * result + (facebookId != null ? facebookId.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(Friend friend) {

        // Starts at -1, so a null argument is ranked after this friend.
        int result = -1;
        if (friend != null) {

            // XOR is true when exactly one side has a fanaticId, and that side ranks first: this
            // with id 7 against a friend without one gives -1.
            if(fanaticId == null ^ friend.getFanaticId() == null) {

                result = fanaticId != null ? -1 : 1;
            } else {

                // Surname decides first, and the given name only breaks a surname tie.
                result = nullSafeStringComparator(surname, friend.getSurname());
                result = result != 0 ? result : nullSafeStringComparator(givenName, friend.getGivenName());
            }
        }

        return result;
    }

    /**
     * Compares case-insensitively, with null ranking after any string and two nulls equal:
     * ("adams", "Baker") is negative, and (null, "Baker") is 1.
     */
    public int nullSafeStringComparator(final String one, final String two) {
        if (one == null ^ two == null) {
            return (one == null) ? 1 : -1;
        }

        if (one == null && two == null) {
            return 0;
        }

        return one.compareToIgnoreCase(two);
    }

    @Override
    public String toString() {

        return String.format(
                "Friend{fanaticId=%d, facebookId='%s', givenName='%s', surname='%s', email='%s', city='%s', " +
                "state='%s', imageUri='%s'}",
                fanaticId, facebookId, givenName, surname, email, city, state, imageUri);
    }

    /**
     * Plays no part in equals, hashCode or toString.
     */
    public Boolean isMutual() {
        return isMutual;
    }

    public void setMutual(Boolean isMutual) {
        this.isMutual = isMutual;
    }
}
