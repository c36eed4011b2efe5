/*
 * Holds a single process-wide friend list in a static field, which updateCache replaces as a whole
 * and findFriendById scans in order.
 */
package com.lorvalix.android.models;

import com.lorvalix.client.dto.friend.Friend;

import java.util.List;

public class FriendCache {

	private static List<Friend> friends;

	public static void updateCache(List<Friend> newFriendsList) {
		friends = newFriendsList;
	}

	public static List<Friend> getFriends() {
		return friends;
	}

	public static void clear() {
		// Empties the stored list in place, so the list the caller passed to updateCache is
		// emptied too.
		friends.clear();
	}

    public static Friend findFriendById(Integer id) {
        Friend friend = null;
        for (Friend friendTest : friends) {
            // The first friend whose id is equal to the argument wins. If none matches, null is
            // returned.
            if (friendTest.getFanaticId().equals(id)) {
                friend = friendTest;
                break;
            }
        }
        return friend;
    }
}
