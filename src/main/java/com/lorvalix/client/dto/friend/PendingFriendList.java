/*
 * Wraps a list of PendingFriend entries as a serializable JSON object, skipping unknown
 * properties.
 */
package com.lorvalix.client.dto.friend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PendingFriendList implements Serializable {

    private List<PendingFriend> pendingFriendList;

    /**
     * Leaves the list null, for Jackson to fill through the setter.
     */
    public PendingFriendList() {}

    public PendingFriendList(List<PendingFriend> pendingFriendList) {

        // Keeps the caller's list itself, not a copy.
        this.pendingFriendList = pendingFriendList;
    }

    public List<PendingFriend> getPendingFriendList() {
        return pendingFriendList;
    }

    public void setPendingFriendList(List<PendingFriend> pendingFriendList) {
        this.pendingFriendList = pendingFriendList;
    }
}
