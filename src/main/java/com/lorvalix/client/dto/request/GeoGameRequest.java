/*
 * Extends the game request base with where and how a fan reports a game: a geographic position, an
 * optional venue id, a private flag, an optional Base64 photo, and Facebook and Twitter
 * credentials with a Twitter share flag. It holds state through getters and setters and adds a
 * toString over its own fields; unknown JSON properties are ignored.
 */
package com.lorvalix.client.dto.request;

import com.lorvalix.client.dto.location.GeoPosition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoGameRequest extends GameBaseRequest {

    private GeoPosition geoPosition;
    private Integer venueId;
    /**
     * Primitive flag, so it reads false when the JSON omits it, unlike the nullable twitterShare.
     */
    private boolean privateRes;
    private String facebookAuthToken;
    private String base64EncodedPhoto;
    private String twitterToken;
    private String twitterSecret;
    private Boolean twitterShare;

    public GeoPosition getGeoPosition() {
        return geoPosition;
    }

    public void setGeoPosition(GeoPosition geoPosition) {
        this.geoPosition = geoPosition;
    }

    public Integer getVenueId() {
        return venueId;
    }

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public boolean isPrivateRes() {
        return privateRes;
    }

    public void setPrivateRes(boolean privateRes) {
        this.privateRes = privateRes;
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

    public String getTwitterToken() {
        return twitterToken;
    }

    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public Boolean getTwitterShare() {
        return twitterShare;
    }

    public void setTwitterShare(Boolean twitterShare) {
        this.twitterShare = twitterShare;
    }

    /**
     * Lists only the fields declared in this class, not inherited ones; a null venueId prints as
     * null under %d, and the boolean and Boolean flags print through %s as true, false or null.
     */
    @Override
    public String toString() {
        return String.format("GeoGameRequest{geoPosition=%s, venueId=%d, privateRes=%s, facebookAuthToken='%s', base64EncodedPhoto='%s', twitterToken='%s', twitterSecret='%s', twitterShare=%s}", geoPosition, venueId, privateRes, facebookAuthToken, base64EncodedPhoto, twitterToken, twitterSecret, twitterShare);
    }
}
