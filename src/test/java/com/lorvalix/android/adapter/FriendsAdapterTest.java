package com.lorvalix.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvalix.android.adapter.FriendListObject.FriendListType;
import com.lorvalix.android.adapter.FriendListObject.FriendStatus;
import com.lorvalix.client.dto.friend.Friend;

import java.util.ArrayList;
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
        assertEquals("[#FOLLOWING, f1, f2, #CONTACTS, c1, c2]", rows());

        adapter.clear();
        add("a", FriendListType.FRIENDS);
        add("b", FriendListType.FRIENDS);
        assertEquals("[a, b]", rows());
    }

    @Test
    public void sectionsWithoutRowsLoseTheirHeadersAndAnEmptiedListSaysSo() {
        FriendListObject f1 = add("f1", FriendListType.FOLLOWING);
        FriendListObject c1 = add("c1", FriendListType.CONTACTS);
        add("i1", FriendListType.INVITES);
        adapter.remove(c1);
        assertEquals("[#FOLLOWING, f1, #INVITES, i1]", rows());
        adapter.remove(3);
        assertEquals("[#FOLLOWING, f1]", rows());
        adapter.remove(f1);
        assertEquals("[]", rows());
        assertTrue(emptied);
    }
}
