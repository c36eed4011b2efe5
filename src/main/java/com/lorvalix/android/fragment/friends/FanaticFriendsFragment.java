/*
 * Lists people to add: first those the user does not follow yet, then friends found through
 * contacts, with a footer shown while the contacts result is still awaited. setFriends sends three
 * requests. onFriendsNotFollowing adds rows and shows the footer unless the contacts result has
 * already arrived. onFriendsFromContactsResult stores that result, removes the footer and adds its
 * rows. If the list is still empty at that point, the empty notice appears and a fragment switch
 * is requested.
 */
package com.lorvalix.android.fragment.friends;

import android.view.View;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FriendListObject;
import com.lorvalix.android.adapter.FriendsAdapter;
import com.lorvalix.client.dto.friend.Friend;
import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;

import java.util.List;

public class FanaticFriendsFragment extends AbstractFriendsFragment {

    private View listFooter;
    private List<Friend> friendsFromContacts = null;

    @Override
    protected void createAdapter() {
        // The footer must exist before addFooterView uses it. It starts hidden and is only shown
        // from onFriendsNotFollowing.
        buildFooter();
        listAdapter = new FriendsAdapter(context, null, this);
        // The footer is added before setAdapter, which older ListView versions require. It is not
        // selectable, since no adapter row stands behind it.
        listContainer.addFooterView(listFooter, null, false);
        dismissAdapter = new AnimateDismissAdapter(listAdapter, this);
        dismissAdapter.setAbsListView(listContainer);
        listContainer.setAdapter(dismissAdapter);
        listContainer.setOnItemClickListener(this);
    }

    private void buildFooter(){
        listFooter = View.inflate(context, R.layout.add_friends_footer, null);
        TextView tvFooter = (TextView)listFooter.findViewById(R.id.progress_bar_label);
        tvFooter.setText(R.string.retrieving_contacts);
        tvFooter = (TextView)listFooter.findViewById(R.id.add_friend_header_text);
        tvFooter.setText(R.string.contacts_using_fanatic);
        listFooter.setVisibility(View.GONE);
    }

    @Override
    protected void setFriends() {
        friendsBroadcaster.requestFriendsNotFollowing(true);
        friendsBroadcaster.requestUploadContacts(false);
        friendsBroadcaster.requestFriendsFromContacts(false);
    }

    @Override
    public void onFriendsNotFollowing(List<Friend> friends) {
        addFriends(friends,FriendListObject.FriendStatus.ADD, FriendListObject.LAYOUT_FRIEND, FriendListObject.FriendListType.FOLLOWING);
        // A null friendsFromContacts means the contacts result has not come in yet. Once it has,
        // the footer is already removed and is not shown again.
        if (friendsFromContacts == null){
            listFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFriendsFromContactsResult(List<Friend> friends) {
        friendsFromContacts = friends;
        listContainer.removeFooterView(listFooter);
        addFriends(friends,FriendListObject.FriendStatus.ADD, FriendListObject.LAYOUT_FRIEND, FriendListObject.FriendListType.CONTACTS);
        if (listAdapter.isEmpty()){
            onEmptyAdapter();
            // switch to the invite fragment
            friendsBroadcaster.requestFragmentSwitch(12);
        }
    }

    @Override
    public void onEmptyAdapter() {
        emptyNotice.setText(R.string.no_additional_friends);
        emptyNotice.setVisibility(View.VISIBLE);
        // Tapping the notice requests the same switch as an empty contacts result.
        emptyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendsBroadcaster.requestFragmentSwitch(12);
            }
        });
    }
}
