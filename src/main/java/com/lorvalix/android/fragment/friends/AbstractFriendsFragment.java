/*
 * Base fragment for friend lists in which tapping a row sends a friend request or a contact invite
 * and then animates that row away. onCreateView inflates the layout, finds the list, builds the
 * adapter chain and calls the subclass's setFriends. Its requests come back through the
 * FriendsListener callbacks, which subclasses override to fill the list. setActivity and
 * setFriendsBroadcaster must be called before the view is created. Dismissals start half a second
 * after a click, and a sorted list of pending positions shifts the positions of later clicks until
 * onDismiss clears them.
 */
package com.lorvalix.android.fragment.friends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.FanaticAdapter;
import com.lorvalix.android.adapter.FriendListObject;
import com.lorvalix.android.adapter.FriendsAdapter;
import com.lorvalix.android.util.FriendUtil;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.UploadContact;
import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractFriendsFragment extends Fragment implements AdapterView.OnItemClickListener, FriendUtil.FriendsListener, FanaticAdapter.EmptyAdapterListener, OnDismissCallback {

    protected Activity activity;
    protected Context context;

    protected View rootView;
    protected ListView listContainer;
    protected TextView emptyNotice;

    protected FriendsAdapter listAdapter;
    protected AnimateDismissAdapter dismissAdapter;

    protected FriendUtil.FriendsBroadcaster friendsBroadcaster;

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Keeps the application context, so views and adapters built from it do not hold a
        // reference to the activity.
        this.context = activity.getApplicationContext();
    }

    public void setFriendsBroadcaster(FriendUtil.FriendsBroadcaster broadcaster) {
        friendsBroadcaster = broadcaster;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_friends_fragment, container, false);

        // Order matters here. createAdapter needs listContainer from findIds, and setFriends needs
        // listAdapter to exist because the callbacks it triggers add rows to it.
        findIds();
        createAdapter();
        setFriends();

        return rootView;
    }

    private void findIds() {
        listContainer = (ListView) rootView.findViewById(R.id.add_friends_list_container);
        listContainer.setDivider(null);
        emptyNotice = (TextView) rootView.findViewById(R.id.add_friends_empty_notice);
    }

    protected void addFriends(List<Friend> friends, FriendListObject.FriendStatus status, int layoutType, FriendListObject.FriendListType friendListType) {
        listAdapter.addAll(FriendUtil.getFriendListObjects(friends, status, layoutType, friendListType));
    }

    protected void addInvites(List<UploadContact> friends, FriendListObject.FriendStatus status, int layoutType, FriendListObject.FriendListType friendListType) {
        listAdapter.addAll(FriendUtil.getInviteListObjects(friends, status, layoutType, friendListType));
    }

    protected void createAdapter() {
        // This fragment is passed as the adapter's listener. AnimateDismissAdapter wraps the
        // adapter and reports finished animations to onDismiss. The ListView shows the wrapper,
        // while rows are read from and removed on listAdapter.
        listAdapter = new FriendsAdapter(context, null, this);
        dismissAdapter = new AnimateDismissAdapter(listAdapter, this);
        dismissAdapter.setAbsListView(listContainer);
        listContainer.setAdapter(dismissAdapter);
        listContainer.setOnItemClickListener(this);
    }

    protected abstract void setFriends();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FriendListObject clickedObject = listAdapter.getItem(position);

        // Header rows ignore clicks. Only ADD and INVITE rows act, and they switch to INVITE_SENT
        // first, so a second tap on the same row falls to default and sends nothing.
        if (!clickedObject.isHeader()) {

            FriendListObject.FriendStatus status = clickedObject.getFriendStatus();
            switch (status) {
                case ADD:
                    clickedObject.setFriendStatus(FriendListObject.FriendStatus.INVITE_SENT);
                    Friend f = clickedObject.getFriend();
                    // With no friend or no id, the row is still marked and dismissed, but no
                    // request is sent.
                    if (f != null && f.getFanaticId() != null) {
                        friendsBroadcaster.requestAddFriend(false, f.getFanaticId());
                    }
                    listAdapter.notifyDataSetChanged();
                    scheduleDismissal(getAdjustedPosition(position));

                    break;
                case INVITE:
                    clickedObject.setFriendStatus(FriendListObject.FriendStatus.INVITE_SENT);
                    UploadContact u = clickedObject.getUploadContact();
                    if (u != null && !u.getEmails().isEmpty()) {
                        // Only the contact's first email is used, and getEmails must be non-null.
                        friendsBroadcaster.requestInviteContact(false, u.getEmails().get(0), u.getName());
                    }
                    listAdapter.notifyDataSetChanged();
                    scheduleDismissal(getAdjustedPosition(position));

                    break;
                default:
            }

        }
    }

    private Handler handler = new Handler();
    private List<Integer> indices = new ArrayList<Integer>();
    private Timer timer = new Timer();
    /**
     * Milliseconds between a click and the start of its dismiss animation.
     */
    private static final long REMOVAL_DELAY = 500l;
    private void scheduleDismissal(final int position) {

        // Track pending dismissals so positions of later clicks can be adjusted
        indices.add(position);
        // Kept in ascending order because getAdjustedPosition stops at the first index that is not
        // below its argument.
        Collections.sort(indices);

        // A TimerTask runs on the Timer's own background thread. The animation is therefore posted
        // to handler, which belongs to the thread that created this fragment, normally the main
        // thread, where views may be changed.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissAdapter.animateDismiss(position);
                    }
                });
            }
        };

        // Delay the timer by REMOVAL_DELAY (ms)
        timer.schedule(task, REMOVAL_DELAY);
    }

    /**
     * Subtracts one for each pending index below i. With pending indices [2, 4], a tap at raw
     * position 7 gives 5, and 5 is then added to the list.
     */
    private int getAdjustedPosition(int i) {

        // All rows after a deleted row should be adjusted by the number of
        // previously deleted rows
        int adjustedPosition = i;

        for (int j : indices) {
            if (j < i) {
                adjustedPosition--;
            } else {
                break;
            }
        }
        return adjustedPosition;
    }


    @Override
    public void onDismiss(AbsListView absListView, int[] positions) {
        for (int i : positions) {
            // Integer.valueOf selects remove(Object), which deletes the matching value. A plain
            // int would call remove(int) and delete by list index instead.
            indices.remove(Integer.valueOf(i));
            listAdapter.remove(i);
        }
    }

    @Override
    public void onDestroy() {
        // The timer's thread ends with the fragment, and dismissals still pending are dropped.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onUploadContactsResult() {
        // hook for subclasses
    }

    @Override
    public void onFriendsFromContactsResult(List<Friend> friends) {
        // hook for subclasses
    }

    @Override
    public void onFriendsNotFollowing(List<Friend> friends) {
        // hook for subclasses
    }

    @Override
    public void onContactInvites(List<UploadContact> invites) {
        // hook for subclasses
    }

    @Override
    public void onEmptyAdapter() {
        // hook for subclasses
    }
}
