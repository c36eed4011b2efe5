package com.lorvalix.client.api.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.FriendCard;
import com.lorvalix.client.dto.friend.UploadContact;
import com.lorvalix.standin.StandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class FriendsTest {

    private static List<Integer> ids(List<Friend> friends) {
        return friends.stream().map(Friend::getFanaticId).collect(Collectors.toList());
    }

    private static UploadContact contact(String name, String email) {
        UploadContact contact = new UploadContact();
        contact.setName(name);
        contact.setEmails(List.of(email));
        return contact;
    }

    @Test
    public void addingAFriendMakesItMutualOnceFollowedBack() throws Exception {
        int lou = StandIn.newFan("Lou"), max = StandIn.newFan("Max");
        Friends.addFriend(lou);
        assertEquals(List.of(lou), ids(Friends.getFriends()));
        assertFalse(Friends.getFriends().get(0).isMutual());

        StandIn.as(lou);
        assertEquals(List.of(max), ids(Friends.getOtherUsersWhoFollowUserButUserDoesNotFollow()));
        Friends.addFriend(max);
        assertTrue(Friends.getFriends().get(0).isMutual());
        assertTrue(Friends.getOtherUsersWhoFollowUserButUserDoesNotFollow().isEmpty());
        assertThrows(UnexpectedResponseException.class, () -> Friends.addFriend(999999));
    }

    @Test
    public void friendCardShowsTheFanAndWhomTheCallerFollowsAmongTheirFriends() throws Exception {
        StandIn.newFan("Nia");
        Friends.addFriend(11541);
        FriendCard card = Friends.getFriendCard(11542);
        assertEquals("Sam Lee", card.getFanDetail().getName());
        assertEquals("Hoboken", card.getFanDetail().getLocation().getCity());
        assertEquals(List.of(11540, 11541), ids(card.getFriends()));
        assertEquals(List.of(false, true), card.getFriends().stream().map(Friend::isMutual).collect(Collectors.toList()));
    }

    @Test
    public void uploadedContactsSplitIntoFansToFollowAndPeopleToInvite() throws Exception {
        StandIn.newFan("Omar");
        assertTrue(Friends.uploadContacts(List.of(contact("Pete", "PETE@example.com"), contact("Zoe", "zoe@test.example"))));
        assertEquals(List.of(11540), ids(Friends.getOtherContacts()));
        assertEquals("Zoe", Friends.getContactsToInvite().get(0).getName());

        Friends.inviteContact("zoe@test.example", "Zoe");
        assertTrue(Friends.getContactsToInvite().isEmpty());
        Friends.addFriend(11540);
        assertTrue(Friends.getOtherContacts().isEmpty());
    }
}
