/*
 * Adds two separate friend lists, sharedFriendList and otherFriendList, to the fields of
 * BaseFanCard, and skips unknown JSON properties when it is read.
 */
package com.lorvalix.client.dto.friend;

import com.lorvalix.client.dto.fanatic.BaseFanCard;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendFanCard extends BaseFanCard {

    /**
     * Both lists stay null until they are set or filled from JSON.
     */
    private FriendList sharedFriendList;
    private FriendList otherFriendList;

    public FriendList getSharedFriendList() {
        return sharedFriendList;
    }

    public void setSharedFriendList(FriendList sharedFriendList) {
        this.sharedFriendList = sharedFriendList;
    }

    public FriendList getOtherFriendList() {
        return otherFriendList;
    }

    public void setOtherFriendList(FriendList otherFriendList) {
        this.otherFriendList = otherFriendList;
    }
}
