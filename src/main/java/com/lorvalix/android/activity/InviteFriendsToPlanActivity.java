/*
 * Lets the fan pick friends for a plan, starting from the ids passed in the "FriendIds" extra, and
 * returns the selection when the screen closes. onAuthorized sets the header from "NavHeaderText"
 * and wires the done button to finish; requestFriendsList fetches friends, refreshes FriendCache,
 * then builds a FriendRequestAdapter that handles the taps. The finish override always returns
 * RESULT_OK with the ids.
 */
package com.lorvalix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FriendRequestAdapter;
import com.lorvalix.android.models.FriendCache;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.dto.friend.Friend;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsToPlanActivity extends FanaticFragmentActivity  {

    private ArrayList<Integer> friendIdsFromBundle;
    FriendRequestAdapter mAdapter;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();

        setContentView(R.layout.invite_friends_to_plan);

        Intent intent = getIntent();
        String navHeaderText = intent.getStringExtra("NavHeaderText");

        TextView navHeader = (TextView) findViewById(R.id.nav_header_text);
        navHeader.setText(navHeaderText);

        TextView doneButton = (TextView) findViewById(R.id.text_button);
        doneButton.setText(getString(R.string.done_button));

        // Null if the caller passed no "FriendIds" extra.
        friendIdsFromBundle = intent.getIntegerArrayListExtra("FriendIds");

        findViewById(R.id.text_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        requestFriendsList();
    }

    private void requestFriendsList() {
        new FanaticAsyncRequest(this) {

            private List<Friend> mFriendList;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                mFriendList = Friends.getFriends();
                // Runs on the background thread, before onSuccess builds the list.
                FriendCache.updateCache(mFriendList);

            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                showFriendList(mFriendList);
            }
        }.setProgressMessage("Inviting friends to plan...").execute();
    }

    private void showFriendList(List<Friend> friendList) {
        ListView friendListView = (ListView) findViewById(R.id.friend_list_container);
        mAdapter = new FriendRequestAdapter(this, R.layout.friend_list_item, friendList, friendIdsFromBundle);
        // The adapter is also the click listener and tracks the selection itself.
        friendListView.setOnItemClickListener(mAdapter);
        friendListView.setAdapter(mAdapter);
    }
    /**
     * Falls back to the incoming ids when the list never loaded, so leaving early returns the
     * starting selection unchanged.
     */
    private void setFriendsResultIntent() {
        Intent resultIntent = new Intent();
        resultIntent.putIntegerArrayListExtra("FriendIds",
                (mAdapter == null ? friendIdsFromBundle : mAdapter.getBundleArray()));
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    public void finish() {
        // Set before super.finish so the done button and the default back press both return the
        // ids.
        setFriendsResultIntent();
        super.finish();
    }
}
