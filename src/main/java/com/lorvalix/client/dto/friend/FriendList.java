/*
 * Wraps a list of Friend objects in one object under the name friendList. The empty constructor
 * lets Jackson build it and then call the setter, while the other keeps the given list as is.
 */
package com.lorvalix.client.dto.friend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendList implements Serializable {

    private List<Friend> friendList;

    public FriendList() {
    }

    public FriendList(List<Friend> friendList) {
        this.friendList = friendList;
    }

    public List<Friend> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<Friend> friendList) {
        this.friendList = friendList;
    }
}
