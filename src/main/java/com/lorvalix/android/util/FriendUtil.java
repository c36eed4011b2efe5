/*
 * Reads e-mail rows from the device contacts provider and groups them into UploadContact records.
 * It can then split off contacts whose name is just their first address, and it wraps friends or
 * contacts into FriendListObject rows. The two interfaces only declare methods: request calls with
 * animate flags, broadcast calls carrying results, and listener callbacks for the same result
 * types.
 */
package com.lorvalix.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lorvalix.android.adapter.FriendListObject;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.UploadContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FriendUtil {
    /**
     * Returns contacts in query order, each holding all its distinct addresses. A null cursor or a
     * query with no rows gives an empty list.
     */
    public static List<UploadContact> getContactEmails(Context context) {
        List<UploadContact> emlRecs = new ArrayList<UploadContact>();
        HashSet<String> emlRecsHS = new HashSet<String>();
        HashMap<String, UploadContact> nameHashMap = new HashMap<String, UploadContact>();

        ContentResolver cr = context.getContentResolver();
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
        };

        // Sorts rows whose display name has no '@' ahead of those whose name does. It then sorts
        // by name and finally by address, case-insensitively, so real names come before
        // address-only names in the result.
        String order = "CASE WHEN "
                + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
                + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
                + ", "
                + ContactsContract.CommonDataKinds.Email.DATA
                + " COLLATE NOCASE";
        // Excludes rows whose address is an empty string.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);

        if (cur != null) {//null check if present or not
            if (cur.moveToFirst()) {
                do {
                    // names comes in hand sometimes
                    String name = cur.getString(1);
                    String emlAddr = cur.getString(3);

                    // keep unique only
                    if (emlAddr != null && emlRecsHS.add(emlAddr.toLowerCase())) {
                        // Grouping is by display name alone, so two contacts sharing a name become
                        // one UploadContact. Rows with a null name all share the null key.
                        if (nameHashMap.containsKey(name)) {
                            UploadContact contact = nameHashMap.get(name);
                            List<String> contactEmails = contact.getEmails();
                            contactEmails.add(emlAddr);
                            contact.setEmails(contactEmails);
                        } else {
                            UploadContact contact = new UploadContact();

                            List<String> contactEmails = new ArrayList<String>();
                            contactEmails.add(emlAddr);

                            contact.setEmails(contactEmails);
                            contact.setName(name);


                            // The contact goes into the result list only once, when its name is
                            // first seen. Later addresses are added to the same object through the
                            // map.
                            emlRecs.add(contact);
                            nameHashMap.put(name, contact);
                        }
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return emlRecs;
    }

    /**
     * Walks the list backwards so that removing index i does not shift entries not yet visited,
     * then reverses the removed list to restore their original order. The input list is changed in
     * place and the removed contacts are returned. For example, [A, B, C] with B and C
     * address-named leaves [A] and returns [B, C].
     */
    public static List<UploadContact> removeContactsWithNoNames(List<UploadContact> contacts) {
        List<UploadContact> removed = new ArrayList<UploadContact>();
        for (int i = contacts.size() - 1; i >= 0; i--) {
            UploadContact contact = contacts.get(i);
            if (!contact.getEmails().isEmpty() && contact.getName().equals(contact.getEmails().get(0))) {
                removed.add(contacts.remove(i));
            }

        }
        Collections.reverse(removed);
        return removed;
    }

    public static List<FriendListObject> getFriendListObjects(List<Friend> friends, int layoutType,
                                                       FriendListObject.FriendListType type) {
        List<FriendListObject> objects = new ArrayList<FriendListObject>();
        for (Friend friend : friends) {
            // Mutual friends get FRIEND status and the rest get ADD.
            objects.add(new FriendListObject(friend, friend.isMutual() ? FriendListObject.FriendStatus.FRIEND : FriendListObject.FriendStatus.ADD, layoutType, type));
        }

        return objects;
    }

    /**
     * Unlike the overload above, every friend gets the same given status regardless of mutuality.
     */
    public static List<FriendListObject> getFriendListObjects(List<Friend> friends, FriendListObject.FriendStatus status, int layoutType,
                                                              FriendListObject.FriendListType type) {
        List<FriendListObject> objects = new ArrayList<FriendListObject>();
        for (Friend friend : friends) {
            objects.add(new FriendListObject(friend, status, layoutType, type));
        }

        return objects;
    }

    public static List<FriendListObject> getInviteListObjects(List<UploadContact> friends, FriendListObject.FriendStatus status, int layoutType,
                                                       FriendListObject.FriendListType type) {
        List<FriendListObject> objects = new ArrayList<FriendListObject>();
        for (UploadContact friend : friends) {
            objects.add(new FriendListObject(friend, status, layoutType, type));
        }

        return objects;
    }

    public interface FriendsBroadcaster {
        void requestFragmentSwitch(int fragmentType);

        void broadcastFriendsNotFollowing(List<Friend> result);

        void requestFriendsNotFollowing(boolean animate);

        void broadcastFriendsFromContacts(List<Friend> result);

        void requestFriendsFromContacts (boolean animate);

        void broadcastUploadedContacts();

        void requestUploadContacts(boolean animate);

        void broadcastContactInvites(List<UploadContact> uploadedContacts);

        void requestContactInvites(boolean animate);

        void requestAddFriend(boolean animate, Integer id);

        void requestInviteContact(boolean showDialog, String email, String name);
    }

    public interface FriendsListener {
        public void onFriendsNotFollowing (List<Friend> result);
        public void onFriendsFromContactsResult (List<Friend> result);
        public void onUploadContactsResult ();
        public void onContactInvites (List<UploadContact> uploadedContacts);
    }
}
