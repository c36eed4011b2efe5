/*
 * One feed post, bound from JSON by Jackson. It holds body text with its source, avatar and media,
 * lists of tag, URL and mention objects, an optional game id with home and away teams, and fan and
 * team ids and names. equals and hashCode cover the same fourteen fields and leave out
 * fanaticName, teamId and teamName, and toString leaves out those three as well.
 */
package com.lorvalix.client.dto.feed;

import com.lorvalix.client.dto.teams.Team;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedEntry implements Serializable {

    /**
     * createTime and id are primitive longs, so a value missing from the JSON reads as 0 rather
     * than null, and equality compares them with !=.
     */
    private long createTime;
    private String body;
    private String avatarUri;
    private String source;
    /**
     * Each list field is compared with List.equals, which goes element by element and is
     * order-sensitive, so the same items in another order make two entries unequal.
     */
    private List<FanaticMediaEntity> media;
    private long id;
    private String type;
    private List<FanaticTag> hashTags;
    private List<FanaticUrlEntity> urlEntities;
    private List<FanaticMention> mentions;
    /**
     * gameId is boxed, so a missing value stays null, unlike createTime and id.
     */
    private Integer gameId;
    private Team awayTeam;
    private Team homeTeam;
    private Integer fanaticId;
    private String fanaticName;
    private Integer teamId;
    private String teamName;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<FanaticMediaEntity> getMedia() {
        return media;
    }

    public void setMedia(List<FanaticMediaEntity> media) {
        this.media = media;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The parameter name differs from the field, but Jackson takes the property name hashTags from
     * the method name.
     */
    public void setHashTags(List<FanaticTag> hashtags) {
        this.hashTags = hashtags;
    }

    public List<FanaticTag> getHashTags() {
        return hashTags;
    }

    public void setUrlEntities(List<FanaticUrlEntity> urlEntities) {
        this.urlEntities = urlEntities;
    }

    public List<FanaticUrlEntity> getUrlEntities() {
        return urlEntities;
    }

    public void setMentions(List<FanaticMention> mentions) {
        this.mentions = mentions;
    }

    public List<FanaticMention> getMentions() {
        return mentions;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }


    public Team getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Integer getFanaticId() {
        return fanaticId;
    }

    public void setFanaticId(Integer fanaticId) {
        this.fanaticId = fanaticId;
    }

    public String getFanaticName() {
        return fanaticName;
    }

    public void setFanaticName(String fanaticName) {
        this.fanaticName = fanaticName;
    }

    /**
     * The two primitive fields are checked first with !=, then each reference field with a
     * null-safe equals; any mismatch returns false at once. fanaticName, teamId and teamName are
     * never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedEntry)) return false;

        FeedEntry feedEntry = (FeedEntry) o;

        if (createTime != feedEntry.createTime) return false;
        if (id != feedEntry.id) return false;
        if (avatarUri != null ? !avatarUri.equals(feedEntry.avatarUri) : feedEntry.avatarUri != null) return false;
        if (awayTeam != null ? !awayTeam.equals(feedEntry.awayTeam) : feedEntry.awayTeam != null) return false;
        if (body != null ? !body.equals(feedEntry.body) : feedEntry.body != null) return false;
        if (fanaticId != null ? !fanaticId.equals(feedEntry.fanaticId) : feedEntry.fanaticId != null) return false;
        if (gameId != null ? !gameId.equals(feedEntry.gameId) : feedEntry.gameId != null) return false;
        if (hashTags != null ? !hashTags.equals(feedEntry.hashTags) : feedEntry.hashTags != null) return false;
        if (homeTeam != null ? !homeTeam.equals(feedEntry.homeTeam) : feedEntry.homeTeam != null) return false;
        if (media != null ? !media.equals(feedEntry.media) : feedEntry.media != null) return false;
        if (mentions != null ? !mentions.equals(feedEntry.mentions) : feedEntry.mentions != null) return false;
        if (source != null ? !source.equals(feedEntry.source) : feedEntry.source != null) return false;
        if (type != null ? !type.equals(feedEntry.type) : feedEntry.type != null) return false;
        if (urlEntities != null ? !urlEntities.equals(feedEntry.urlEntities) : feedEntry.urlEntities != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit long into an int by XOR of its high and low halves, the same result
        // Long.hashCode gives. Example: createTime 0x100000002 shifted right by 32 is 1; the XOR
        // gives 0x100000003, and the cast keeps the low 32 bits, 3.
        int result = (int) (createTime ^ (createTime >>> 32));
        // Each later field multiplies the running value by 31 and adds its hash, or 0 for null.
        // The field set matches equals, so equal entries hash alike as long as Team and the list
        // element types keep their own equals and hashCode consistent.
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (avatarUri != null ? avatarUri.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (media != null ? media.hashCode() : 0);
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (hashTags != null ? hashTags.hashCode() : 0);
        result = 31 * result + (urlEntities != null ? urlEntities.hashCode() : 0);
        result = 31 * result + (mentions != null ? mentions.hashCode() : 0);
        result = 31 * result + (gameId != null ? gameId.hashCode() : 0);
        result = 31 * result + (awayTeam != null ? awayTeam.hashCode() : 0);
        result = 31 * result + (homeTeam != null ? homeTeam.hashCode() : 0);
        result = 31 * result + (fanaticId != null ? fanaticId.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        // The labels awayTeamLogo and homeTeamLogo are followed by each Team's own toString;
        // fanaticName, teamId and teamName are not printed.
        final StringBuilder sb = new StringBuilder("FeedEntry{");
        sb.append("createTime=").append(createTime);
        sb.append(", body='").append(body).append('\'');
        sb.append(", avatarUri='").append(avatarUri).append('\'');
        sb.append(", source='").append(source).append('\'');
        sb.append(", media=").append(media);
        sb.append(", id=").append(id);
        sb.append(", type='").append(type).append('\'');
        sb.append(", hashTags=").append(hashTags);
        sb.append(", urlEntities=").append(urlEntities);
        sb.append(", mentions=").append(mentions);
        sb.append(", gameId=").append(gameId);
        sb.append(", awayTeamLogo='").append(awayTeam).append('\'');
        sb.append(", homeTeamLogo='").append(homeTeam).append('\'');
        sb.append(", fanaticId=").append(fanaticId);
        sb.append('}');
        return sb.toString();
    }

  /**
   * teamId and teamName take part in neither equals nor hashCode, so two entries that differ only
   * in these fields are equal and share a hash.
   */
  public Integer getTeamId() {
    return teamId;
  }

  public void setTeamId(Integer teamId) {
    this.teamId = teamId;
  }

  public String getTeamName() {
    return teamName;
  }

  public void setTeamName(String teamName) {
    this.teamName = teamName;
  }
}
