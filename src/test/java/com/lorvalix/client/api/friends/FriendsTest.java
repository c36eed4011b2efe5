/*
 * Exercises the Friends API against a fan created by StandIn.newFan, which the later calls act as
 * until StandIn.as switches fans. It covers PendingFriend equality inside a HashSet, following and
 * its becoming mutual, friend cards for seeded fans, and splitting uploaded contacts into fans to
 * follow and people to invite. One test bounds the connections opened by a mixed run of calls,
 * including a failing one.
 */
package com.lorvalix.client.api.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.FriendCard;
import com.lorvalix.client.dto.friend.PendingFriend;
import com.lorvalix.client.dto.friend.UploadContact;
import com.lorvalix.standin.StandIn;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class FriendsTest {

    /**
     * Keeps the friends' fanatic ids in the order the API returned them, so the assertions also
     * check ordering.
     */
    private static List<Integer> ids(List<Friend> friends) {
        return friends.stream().map(Friend::getFanaticId).collect(Collectors.toList());
    }

    private static UploadContact contact(String name, String email) {
        UploadContact contact = new UploadContact();
        contact.setName(name);
        contact.setEmails(List.of(email));
        return contact;
    }

    private static PendingFriend pending(int fanaticId, String facebookId, String emailHash) {
        PendingFriend friend = new PendingFriend();
        friend.setFanaticId(fanaticId);
        friend.setFacebookId(facebookId);
        friend.setEmailHash(emailHash);
        return friend;
    }

    @Test
    public void pendingFriendsThatAreEqualMakeOneEntryOfASet() {
        // These two differ in fanatic id and e-mail hash but share a facebook id, and they still
        // form a single set entry.
        assertEquals(1, new HashSet<>(List.of(pending(1, "fb-1", "e-1"), pending(2, "fb-1", "e-2"))).size());
        // With null facebook ids, a shared e-mail hash makes the first two equal. The third
        // carries a facebook id but the same hash, and it too joins that single entry.
        assertEquals(1, new HashSet<>(List.of(pending(1, null, "e-1"), pending(2, null, "e-1"), pending(3, "fb-3", "e-1"))).size());
    }

    /**
     * The timeout makes the test fail rather than hang if a call blocks.
     */
    @Test(timeout = 60000)
    public void repeatedCallsLeaveNoConnectionOpen() throws Exception {
        int lou = StandIn.newFan("Lou");
        StandIn.newFan("Ray");
        // Fewer than three connections may be opened across all four calls, including the one that
        // fails.
        assertTrue(StandIn.connectionsOpenedBy(() -> {
            Friends.getFriends();
            Friends.addFriend(lou);
            assertTrue(Friends.uploadContacts(List.of(contact("Zoe", "zoe@test.example"))));
            // The id 999999 is assumed to match no fan, so the server rejects the follow.
            assertThrows(UnexpectedResponseException.class, () -> Friends.addFriend(999999));
        }) < 3);
    }

    @Test
    public void addingAFriendMakesItMutualOnceFollowedBack() throws Exception {
        int lou = StandIn.newFan("Lou"), max = StandIn.newFan("Max");
        // Max was created last and so is the caller; he follows Lou, who has not followed back, so
        // the link is not mutual yet.
        Friends.addFriend(lou);
        assertEquals(List.of(lou), ids(Friends.getFriends()));
        assertFalse(Friends.getFriends().get(0).isMutual());

        StandIn.as(lou);
        // Acting as Lou, Max appears as a fan who follows her but whom she does not follow.
        assertEquals(List.of(max), ids(Friends.getOtherUsersWhoFollowUserButUserDoesNotFollow()));
        Friends.addFriend(max);
        // Once Lou follows Max back, the link is mutual and the one-sided list empties.
        assertTrue(Friends.getFriends().get(0).isMutual());
        assertTrue(Friends.getOtherUsersWhoFollowUserButUserDoesNotFollow().isEmpty());
        assertThrows(UnexpectedResponseException.class, () -> Friends.addFriend(999999));
    }

    @Test
    public void friendCardShowsTheFanAndWhomTheCallerFollowsAmongTheirFriends() throws Exception {
        StandIn.newFan("Nia");
        // The caller follows seeded fan 11541 and then reads the card of seeded fan 11542.
        Friends.addFriend(11541);
        FriendCard card = Friends.getFriendCard(11542);
        assertEquals("Sam Lee", card.getFanDetail().getName());
        assertEquals("Hoboken", card.getFanDetail().getLocation().getCity());
        assertEquals(List.of(11540, 11541), ids(card.getFriends()));
        // Of 11542's friends, only 11541 (the one the caller follows) is flagged mutual.
        assertEquals(List.of(false, true), card.getFriends().stream().map(Friend::isMutual).collect(Collectors.toList()));
    }

    @Test
    public void uploadedContactsSplitIntoFansToFollowAndPeopleToInvite() throws Exception {
        StandIn.newFan("Omar");
        // The upper-case e-mail still matches the seeded fan 11540, while Zoe's address matches no
        // fan and lands in the invite list.
        assertTrue(Friends.uploadContacts(List.of(contact("Pete", "PETE@example.com"), contact("Zoe", "zoe@test.example"))));
        assertEquals(List.of(11540), ids(Friends.getOtherContacts()));
        assertEquals("Zoe", Friends.getContactsToInvite().get(0).getName());

        // Inviting Zoe removes her from the invite list, and following 11540 removes that fan from
        // the other-contacts list.
        Friends.inviteContact("zoe@test.example", "Zoe");
        assertTrue(Friends.getContactsToInvite().isEmpty());
        Friends.addFriend(11540);
        assertTrue(Friends.getOtherContacts().isEmpty());
    }
}
