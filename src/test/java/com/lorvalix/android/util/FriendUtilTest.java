/*
 * Fills the contacts provider through FriendsTestContacts, then checks two FriendUtil helpers.
 * getContactEmails builds one UploadContact per name with repeated and empty addresses removed.
 * removeContactsWithNoNames splits off the contacts whose name is only an address.
 */
package com.lorvalix.android.util;

import static org.junit.Assert.assertEquals;

import com.lorvalix.client.dto.friend.UploadContact;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendUtilTest {

    @Test
    public void contactsAreGroupedByNameWithoutRepeatedOrEmptyAddressesAndNamelessOnesGo() {
        // Bob's row repeats exactly and its name is its address. Bea has the same address twice,
        // differing only in case. Cy has an empty address. Ana has two distinct addresses.
        FriendsTestContacts.install(
                "bob@x.example", "bob@x.example",
                "Bea", "bea@example.com",
                "Ana Ortiz", "ana@example.com",
                "Cy", "",
                "Ana Ortiz", "ana.work@example.com",
                "Bea", "BEA@example.com");

        List<UploadContact> contacts = FriendUtil.getContactEmails(RuntimeEnvironment.getApplication());
        // names before addresses used as names, then by name and address
        assertEquals("[Ana Ortiz, Bea, bob@x.example]", names(contacts));
        // Ana's two rows merge into one contact whose addresses are sorted.
        assertEquals(List.of("ana.work@example.com", "ana@example.com"), contacts.get(0).getEmails());
        // Bea's two addresses differ only in case and count as one; Cy, whose only address was
        // empty, is absent from the list.
        assertEquals(1, contacts.get(1).getEmails().size());

        // Returns the removed contacts and drops them from the list passed in.
        List<UploadContact> removed = FriendUtil.removeContactsWithNoNames(contacts);
        assertEquals("[bob@x.example]", names(removed));
        assertEquals("[Ana Ortiz, Bea]", names(contacts));
    }

    private static String names(List<UploadContact> contacts) {
        return contacts.stream().map(UploadContact::getName).toList().toString();
    }
}
