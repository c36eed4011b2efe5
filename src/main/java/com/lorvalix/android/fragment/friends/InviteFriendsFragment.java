/*
 * Lists contacts who can be invited. setFriends asks for contacts to be uploaded and for invites,
 * and onContactInvites adds the invites as INVITE rows, which the base class turns into sent
 * invites when tapped.
 */
package com.lorvalix.android.fragment.friends;

import android.view.View;
import android.widget.AdapterView;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FriendListObject;
import com.lorvalix.client.dto.friend.UploadContact;

import java.util.List;

public class InviteFriendsFragment extends AbstractFriendsFragment implements AdapterView.OnItemClickListener {

    @Override
    protected void setFriends() {
        friendsBroadcaster.requestUploadContacts(true);
        friendsBroadcaster.requestContactInvites(true);
    }

    @Override
    public void onContactInvites(List<UploadContact> invites) {
        addInvites(invites, FriendListObject.FriendStatus.INVITE, FriendListObject.LAYOUT_INVITE, FriendListObject.FriendListType.INVITES);
        // The notice appears only when the invite result leaves the list empty.
        if (listAdapter.isEmpty()) {
            onEmptyAdapter();
        }
    }

    @Override
    public void onEmptyAdapter() {
        emptyNotice.setText(R.string.empty_invite_list);
        emptyNotice.setVisibility(View.VISIBLE);
    }
}
