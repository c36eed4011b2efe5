/*
 * Robolectric tests for FriendsAdapter's sections and FriendRequestAdapter's check boxes. The add
 * helper inserts a friend row of a given list type, and rows renders the list as "#TYPE" headers
 * and given names, so section order is checked as one string. The adapter's third argument sets
 * emptied once the list runs out of rows. A new test instance per method gives each test a fresh
 * adapter.
 */
package com.lorvalix.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FriendListObject.FriendListType;
import com.lorvalix.android.adapter.FriendListObject.FriendStatus;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.UploadContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendsAdapterTest {

    private boolean emptied;
    private final FriendsAdapter adapter = new FriendsAdapter(RuntimeEnvironment.getApplication(), null, () -> emptied = true);

    private FriendListObject add(String name, FriendListType type) {
        Friend friend = new Friend();
        friend.setGivenName(name);
        // Every test friend is an ADD row with the friend layout; only the list type differs.
        FriendListObject row = new FriendListObject(friend, FriendStatus.ADD, FriendListObject.LAYOUT_FRIEND, type);
        adapter.addItem(row);
        return row;
    }

    /** Headers show as "#TYPE", friends by name. */
    private String rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            FriendListObject row = adapter.getItem(i);
            rows.add(row.isHeader() ? "#" + row.getListType() : row.getFriend().getGivenName());
        }
        return rows.toString();
    }

    @Test
    public void eachTypeGetsOneHeaderAndLaterRowsJoinTheirOwnSection() {
        add("f1", FriendListType.FOLLOWING);
        add("c1", FriendListType.CONTACTS);
        add("f2", FriendListType.FOLLOWING);
        add("c2", FriendListType.CONTACTS);
        // Rows added in turn are grouped by type, each section under one header, in the order its
        // first row arrived.
        assertEquals("[#FOLLOWING, f1, f2, #CONTACTS, c1, c2]", rows());

        adapter.clear();
        add("a", FriendListType.FRIENDS);
        add("b", FriendListType.FRIENDS);
        // After clear, FRIENDS rows are listed with no header.
        assertEquals("[a, b]", rows());
    }

    @Test
    public void sectionsWithoutRowsLoseTheirHeadersAndAnEmptiedListSaysSo() {
        FriendListObject f1 = add("f1", FriendListType.FOLLOWING);
        FriendListObject c1 = add("c1", FriendListType.CONTACTS);
        add("i1", FriendListType.INVITES);
        adapter.remove(c1);
        assertEquals("[#FOLLOWING, f1, #INVITES, i1]", rows());
        // Position 3 is i1, and removing it also removes the INVITES header left with no rows.
        adapter.remove(3);
        assertEquals("[#FOLLOWING, f1]", rows());
        adapter.remove(f1);
        assertEquals("[]", rows());
        // Removing the last friend also drops its header and runs the empty callback.
        assertTrue(emptied);
        // A type whose header went gets a new one.
        add("c2", FriendListType.CONTACTS);
        assertEquals("[#CONTACTS, c2]", rows());
    }

    @Test
    public void aRecycledInviteRowShowsNoEmailOfTheContactBefore() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (String email : new String[] { "ann@example.com", null }) {
            UploadContact contact = new UploadContact();
            contact.setEmails(email == null ? new ArrayList<String>() : Arrays.asList(email));
            adapter.addItem(new FriendListObject(contact, FriendStatus.INVITE, FriendListObject.LAYOUT_INVITE, FriendListType.INVITES));
        }
        // With the INVITES header at 0, the two contacts sit at 1 and 2. The view built for the
        // contact with an email is reused for the one without.
        View row = adapter.getView(1, null, parent);
        assertEquals("", ((TextView) adapter.getView(2, row, parent).findViewById(R.id.friendSecondRow)).getText().toString());
    }

    @Test
    public void aFriendListedByItsFacebookIdIsTickedAndUntickedByIt() {
        Friend friend = new Friend();
        friend.setFanaticId(7);
        friend.setFacebookId("1234");
        // The id list holds 1234 as an Integer, while the friend keeps it as the string "1234";
        // the row is ticked when they match.
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(1234));
        FriendRequestAdapter invite = new FriendRequestAdapter(RuntimeEnvironment.getApplication(), R.layout.friend_list_item, Arrays.asList(friend), ids);
        View row = invite.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertTrue(((CheckBox) row.findViewById(R.id.addFriendCheckbox)).isChecked());
        invite.onItemClick(null, row, 0, 0);
        // Clicking the ticked row removes its id from the caller's list, leaving it empty.
        assertEquals("[]", ids.toString());
    }
}
