/*
 * Groups three friend lists, currentFriends, friendRequests and pendingRequests, into one
 * serializable holder read from JSON, skipping unknown properties; the class applies no rule
 * between the lists.
 */
package com.lorvalix.client.dto.friend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendsAndRequests implements Serializable {

    /**
     * Each list stays null until it is set, so callers must check before use.
     */
    private FriendList currentFriends;
    private FriendList friendRequests;
    private FriendList pendingRequests;

    public FriendList getCurrentFriends() {
        return currentFriends;
    }

    public void setCurrentFriends(FriendList currentFriends) {
        this.currentFriends = currentFriends;
    }

    public FriendList getFriendRequests() {
        return friendRequests;
    }

    public void setFriendRequests(FriendList friendRequests) {
        this.friendRequests = friendRequests;
    }

    public FriendList getPendingRequests() {
        return pendingRequests;
    }

    public void setPendingRequests(FriendList pendingRequests) {
        this.pendingRequests = pendingRequests;
    }
}
