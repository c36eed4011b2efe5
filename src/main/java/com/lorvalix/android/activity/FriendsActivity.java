package com.lorvalix.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.FriendListObject;
import com.lorvalix.android.adapter.FriendsAdapter;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.FriendUtil;
import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.dto.friend.Friend;

import java.util.List;

/**
 * Activity that allows the user to view `friends' of the fan and to open the `Add Friend' screen
 */
public class FriendsActivity extends FanaticFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView               friendsViewList;
    private FriendsAdapter         friendsAdapter;
    private LinearLayout           emptyFriendListLinearLayout;


    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        setContentView(R.layout.friends);

        Utils.createSlidingMenuInstance(this, this);

        findIds();
        requestFriends();

    }

    /**
     * Async call to the Fanatic API to get all the friends of the fan logged in
     */
    private void requestFriends() {
        new FanaticAsyncRequest(this) {
            private List<Friend> friends;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                friends = Friends.getFriends();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                setFriends(friends);
            }

        }.setProgressMessage("Retrieving Friends...").execute();
    }

    /**
     * Sets the UI state based on the friends returned from the service call
     *
     * @param friends list of `friends' who are actually users
     */
    private void setFriends(List<Friend> friends) {
        // An empty result shows the placeholder and empties the adapter, so no old rows stay.
        if(friends.isEmpty()) {
            emptyFriendListLinearLayout.setVisibility(View.VISIBLE);
            if(friendsAdapter != null) {
                friendsAdapter.clear();
            }
        } else {
            emptyFriendListLinearLayout.setVisibility(View.GONE);
            // The adapter is created once. On a refresh it is cleared and refilled, so new results
            // replace the old rows instead of being appended.
            if(friendsAdapter == null) {
                friendsAdapter = new FriendsAdapter(this, null);
                friendsViewList.setOnItemClickListener(this);
                friendsViewList.setAdapter(friendsAdapter);
            } else {
                friendsAdapter.clear();
            }
            friendsAdapter.addAll(FriendUtil.getFriendListObjects(friends, FriendListObject.FriendStatus.FRIEND, FriendListObject.LAYOUT_FRIEND, FriendListObject.FriendListType.FRIENDS));
        }
    }

    /**
     * Finds the UI elements on the page upon initial load of the view
     */
    private void findIds() {
        friendsViewList = (ListView)findViewById(R.id.friendsList);
        // Removes the divider lines between rows.
        friendsViewList.setDivider(null);
        emptyFriendListLinearLayout = (LinearLayout)findViewById(R.id.emptyFriendsListContainer);

        Button addFriendButton = (Button) findViewById(R.id.addFriendButton);
        addFriendButton.setOnClickListener(this);

        TextView navHeaderTextView = (TextView)findViewById(R.id.nav_header_text);
        navHeaderTextView.setText(getString(R.string.friends));

        TextView actionTextView = (TextView)findViewById(R.id.text_button);
        actionTextView.setText(R.string.add_button);

        // The header text button and addFriendButton share this listener and open the same screen.
        actionTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.addFriendButton:
                startAddFriendSelectorActivity(v);
                break;
            case R.id.actionImageButton:
                startAddFriendSelectorActivity(v);
                break;
            case R.id.text_button:
                startAddFriendSelectorActivity(v);
                break;
            default:
                break;
        }

    }

    /**
     * Takes the user to the `Add Friend' Screen
     *
     * @param v
     *      button view that initiated the call to the method
     */
    public void startAddFriendSelectorActivity(View v) {
        Intent intent = new Intent(this, AddFriendsActivity.class);
        // 9013 must match onActivityResult. The list reloads only when the screen returns 9014.
        startActivityForResult(intent, 9013);
    }

    /**
     * Allows the user to stay on the same page that will be refreshed to include new friends
     * after returning from the `Add Friend' page
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, keeps the current list without a reload.
        if(requestCode == 9013 && resultCode == 9014) {
            requestFriends();
        }
    }

    /**
     * OnItemClickListener method that starts the respective fan's details screen
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(friendsAdapter != null) {
            // The clicked row's wrapped Friend supplies the id for the details screen.
            final Friend clickedFriend = friendsAdapter.getItem(position).getFriend();
            startUserDetails(clickedFriend.getFanaticId());
        }
    }

    /**
     * Facilitates the jump to the fan's overview screen
     *
     * @param fanaticId given to fan for use within the app
     */
    private void startUserDetails(int fanaticId) {
        // Started with 9013, like the add-friend screen, so a 9014 result from the details screen
        // also reloads the list.
        Intent startFriendDetails = new Intent(this, UserDetailsActivity.class);
        startFriendDetails.putExtra("fanaticId", fanaticId);
        // Reuses the add-friend request code.
        startActivityForResult(startFriendDetails, 9013);
    }


}
