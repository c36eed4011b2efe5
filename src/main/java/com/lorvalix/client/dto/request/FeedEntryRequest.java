/*
 * Carries the content of a new feed entry: its text, type, optional game and team ids, extracted
 * hashtags, links and mentions, an optional Base64 photo, and auth and Twitter credentials. Plain
 * getters and setters hold the state. equals and hashCode are built over the same nine content
 * fields, so equal requests hash alike, and the three credential fields take no part in either.
 * Unknown JSON properties are ignored on deserialization.
 */
package com.lorvalix.client.dto.request;

import com.lorvalix.client.dto.feed.FanaticMention;
import com.lorvalix.client.dto.feed.FanaticTag;
import com.lorvalix.client.dto.feed.FanaticUrlEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedEntryRequest implements Serializable {
    /**
     * Id of the posting fanatic; null is allowed and compares equal only to another null.
     */
    private Integer fanaticId;
    private String body;
    private String type;
    private Integer gameId;
    private Integer teamId;
    private List<FanaticTag> hashTags;
    private List<FanaticUrlEntity> urlEntities;
    private List<FanaticMention> mentions;
    /**
     * Photo sent inline as Base64 text; it takes part in equals, hashCode and toString like the
     * other content fields.
     */
    private String base64EncodedPhoto;
    private String authToken;
    /**
     * The Twitter token and secret pair is excluded from equals, hashCode and toString.
     */
    private String twitterToken;
    private String twitterSecret;

    public Integer getFanaticId() {
        return fanaticId;
    }

    public void setFanaticId(Integer fanaticId) {
        this.fanaticId = fanaticId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public List<FanaticTag> getHashTags() {
        return hashTags;
    }

    public void setHashTags(List<FanaticTag> hashTags) {
        this.hashTags = hashTags;
    }

    public List<FanaticUrlEntity> getUrlEntities() {
        return urlEntities;
    }

    public void setUrlEntities(List<FanaticUrlEntity> urlEntities) {
        this.urlEntities = urlEntities;
    }

    public List<FanaticMention> getMentions() {
        return mentions;
    }

    public void setMentions(List<FanaticMention> mentions) {
        this.mentions = mentions;
    }

    public String getBase64EncodedPhoto() {
        return base64EncodedPhoto;
    }

    public void setBase64EncodedPhoto(String base64EncodedPhoto) {
        this.base64EncodedPhoto = base64EncodedPhoto;
    }

    /**
     * Compares field by field with null-safe checks, where two nulls count as equal, and returns
     * false at the first difference; authToken, twitterToken and twitterSecret are not compared.
     * Lists are compared with their own equals, so element order and the element types' equals
     * decide the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedEntryRequest)) return false;

        FeedEntryRequest that = (FeedEntryRequest) o;

        if (base64EncodedPhoto != null ? !base64EncodedPhoto.equals(that.base64EncodedPhoto) : that.base64EncodedPhoto != null)
            return false;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        if (fanaticId != null ? !fanaticId.equals(that.fanaticId) : that.fanaticId != null) return false;
        if (gameId != null ? !gameId.equals(that.gameId) : that.gameId != null) return false;
        if (teamId != null ? !teamId.equals(that.teamId) : that.teamId != null) return false;
        if (hashTags != null ? !hashTags.equals(that.hashTags) : that.hashTags != null) return false;
        if (mentions != null ? !mentions.equals(that.mentions) : that.mentions != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (urlEntities != null ? !urlEntities.equals(that.urlEntities) : that.urlEntities != null) return false;

        return true;
    }

    /**
     * Folds the same nine fields as equals with the usual 31-multiplier scheme, using 0 for null
     * and letting int overflow wrap; for example, if only base64EncodedPhoto is set, every earlier
     * term is 0 and the result is just that string's hash.
     */
    @Override
    public int hashCode() {
        int result = fanaticId != null ? fanaticId.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (gameId != null ? gameId.hashCode() : 0);
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        result = 31 * result + (hashTags != null ? hashTags.hashCode() : 0);
        result = 31 * result + (urlEntities != null ? urlEntities.hashCode() : 0);
        result = 31 * result + (mentions != null ? mentions.hashCode() : 0);
        result = 31 * result + (base64EncodedPhoto != null ? base64EncodedPhoto.hashCode() : 0);
        return result;
    }

    /**
     * Formats nine fields, with no credential fields; a null Integer prints as null under %d
     * rather than failing, so fanaticId=null is shown when the id is unset.
     */
    @Override
    public String toString() {
        return String.format("FeedEntryRequest{fanaticId=%d, body='%s', type='%s', gameId=%d, hashTags=%s, urlEntities=%s, mentions=%s, base64EncodedPhoto='%s', teamId=%d}", fanaticId, body, type, gameId, hashTags, urlEntities, mentions, base64EncodedPhoto, teamId);
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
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
}
