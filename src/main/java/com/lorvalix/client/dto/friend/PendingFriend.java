package com.lorvalix.client.dto.friend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PendingFriend implements Serializable {

    private static final int HASH_OFFSET = 31;

    private Integer id;
    private Integer fanaticId;
    private String facebookId;
    private String emailHash;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public String getEmailHash() {
        return emailHash;
    }

    public void setEmailHash(String emailHash) {
        this.emailHash = emailHash;
    }

    /**
     * The same for every instance: equals matches on facebookId, or on emailHash alone when either
     * facebookId is missing, so no field is shared by all friends it finds equal.
     */
    @Override
    public int hashCode() {

        return HASH_OFFSET;
    }

    /**
     * The {@code equals} method ensures that friend instances are unique.
     * Uniqueness is first determined by facebookId.
     * If either Facebook ID is null, then the email hash is used to determine uniqueness
     *
     * @param object instance for comparison
     * @return true if instance matches
     */
    @Override
    public boolean equals(Object object) {

        boolean result = false;

        if (object != null && object instanceof PendingFriend) {

            PendingFriend friend = (PendingFriend) object;

            // When both facebookIds are present they alone decide the result, so a matching
            // emailHash cannot make differing ids equal.
            if (this.facebookId != null &&
                    friend.getFacebookId() != null) {

                result = facebookId.equals(friend.getFacebookId());
            } else if (this.emailHash != null &&
                    friend.getEmailHash() != null &&
                    emailHash.equals(friend.getEmailHash())) {

                result = true;
            }
        }

        return result;
    }
}
