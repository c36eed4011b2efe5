/*
 * Extends the plan request base with a geographic position, a flag saying whether a photo exists,
 * an optional Base64 photo, and Facebook and Twitter credentials. It holds state through getters
 * and setters only; unknown JSON properties are ignored.
 */
package com.lorvalix.client.dto.request;

import com.lorvalix.client.dto.location.GeoPosition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoPlanRequest extends PlanBaseRequest {
    private GeoPosition geoPosition;
    /**
     * Nullable Boolean, so an omitted value stays null rather than false.
     */
    private Boolean photoExists;
    private String facebookAuthToken;
    /**
     * Photo carried inline as Base64 text, separate from the photoExists flag, which is not
     * derived from it.
     */
    private String base64EncodedPhoto;
    private String twitterSecret;
    private String twitterToken;

    public GeoPosition getGeoPosition() {
        return geoPosition;
    }

    public void setGeoPosition(GeoPosition geoPosition) {
        this.geoPosition = geoPosition;
    }

    public Boolean getPhotoExists() {
        return photoExists;
    }

    public void setPhotoExists(Boolean photoExists) {
        this.photoExists = photoExists;
    }

    public String getFacebookAuthToken() {
        return facebookAuthToken;
    }

    public void setFacebookAuthToken(String facebookAuthToken) {
        this.facebookAuthToken = facebookAuthToken;
    }

    public String getBase64EncodedPhoto() {
        return base64EncodedPhoto;
    }

    public void setBase64EncodedPhoto(String base64EncodedPhoto) {
        this.base64EncodedPhoto = base64EncodedPhoto;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public String getTwitterToken() {
        return twitterToken;
    }

    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }

    /**
     * Formats only the position, Facebook token, photo and Twitter pair declared here; photoExists
     * and inherited fields do not appear.
     */
    @Override
    public String toString() {
        return String.format("GeoPlanRequest{geoPosition=%s, facebookAuthToken='%s', base64EncodedPhoto='%s', twitterSecret='%s', twitterToken='%s'}", geoPosition, facebookAuthToken, base64EncodedPhoto, twitterSecret, twitterToken);
    }
}
