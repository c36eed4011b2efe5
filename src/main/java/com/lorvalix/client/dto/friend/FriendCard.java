/*
 * Extends the inherited card with a friends list that Jackson fills from JSON; the list stays
 * null, not empty, when the field is missing.
 */
package com.lorvalix.client.dto.friend;

import com.lorvalix.client.dto.fanatic.BaseFanCard;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Another fan's card: the base card plus the friends that fan has.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendCard extends BaseFanCard {

    private List<Friend> friends;

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }
}
