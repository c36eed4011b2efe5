/*
 * Hosts two friend-related fragments behind one header toggle and acts as the data hub between
 * them and the Friends API. A header tap calls requestFragmentSwitch, which creates each fragment
 * on first use and registers it as a listener. The same call then hides the old fragment and shows
 * or adds the new one with a directional slide. Fragments ask for data through the request
 * methods; each method runs one background call and caches the result, and the matching broadcast
 * method pushes it to every registered listener. A switch requested while paused is held in
 * fragmentIdQueue and replayed in onResume.
 */
package com.lorvalix.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.fragment.friends.FanaticFriendsFragment;
import com.lorvalix.android.fragment.friends.InviteFriendsFragment;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.FriendUtil;
import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.UploadContact;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsActivity extends FanaticFragmentActivity implements FriendUtil.FriendsBroadcaster {

    /**
     * The fragment currently shown. It is null until the first switch, which is why
     * handleFragmentTransaction then skips the hide and the animations.
     */
    private Fragment activeFriendFragment;
    /**
     * Created lazily on the first switch to ID 11 and reused afterwards, so it is added to
     * friendListeners only once.
     */
    private FanaticFriendsFragment followingFragment;
    private LinearLayout headerButtonBackground;
    /**
     * Created lazily on the first switch to ID 12 and reused afterwards, so it is added to
     * friendListeners only once.
     */
    private InviteFriendsFragment inviteFragment;

    /**
     * 0 means no fragment is shown yet. Since 0 is never a valid target, the first switch is never
     * skipped as a repeat.
     */
    private int activeFriendFragmentId = 0;
    /**
     * The last switch requested while paused, with 0 meaning none. Each paused request overwrites
     * it, so only the latest one is replayed.
     */
    private int fragmentIdQueue = 0;
    /**
     * True between onPause and onResume. Switches are deferred while it is set, because the
     * support library throws IllegalStateException on a commit after the state is saved.
     */
    private boolean isPaused;

    /**
     * Every fragment created by requestFragmentSwitch, in creation order. Entries are never
     * removed, so a hidden fragment keeps receiving broadcasts.
     */
    private List<FriendUtil.FriendsListener> friendListeners = new ArrayList<FriendUtil.FriendsListener>();

    // Cached results, re-broadcast to listeners on repeated requests.
    private List<Friend> friendsNotFollowing = null;
    private List<Friend> friendsFromContacts = null;
    private List<UploadContact> contactsToInvite = null;

    /**
     * Set only by broadcastUploadedContacts. Once true, later requestUploadContacts calls
     * re-broadcast at once instead of uploading again.
     */
    private boolean contactsUploadFinished = false;
    /**
     * Together with contactsUploadFinished this encodes three states: not started (false), pending
     * (true, unfinished) and done (both true).
     */
    private boolean contactsUploadRequested = false;

    // These just keep track of whether each API method should be run in the
    // provider to avoid stacks of identical requests when several AsyncTasks
    // have not finished executing this method yet.
    private boolean friendsNotFollowingRequested = false;
    private boolean friendsFromContactsRequested = false;
    private boolean contactsToInviteRequested = false;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        setContentView(R.layout.add_friends);
        findIds();
        // The contacts fragment is shown first. activeFriendFragmentId is still 0 here, so the
        // switch always proceeds unless the activity is paused.
        requestFragmentSwitch(11);
        Utils.createSlidingMenuInstance(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the replay below; otherwise requestFragmentSwitch would just queue the ID
        // again.
        isPaused = false;
        if (fragmentIdQueue != 0) {
            requestFragmentSwitch(fragmentIdQueue);
            // Reset after the switch so a queued ID is replayed only once.
            fragmentIdQueue = 0;
        }
    }

    /**
     * Sets the title and wires the two header labels: the left label selects fragment 11 and the
     * right label selects fragment 12. It also keeps headerButtonBackground for toggleBackground.
     */
    private void findIds() {
        ((TextView) findViewById(R.id.nav_header_text)).setText(R.string.add_friends);
        View listHeader = findViewById(R.id.add_friends_header_layout);

        headerButtonBackground = (LinearLayout) listHeader.findViewById(R.id.add_friends_header_button_background);

        TextView listHeaderLeftLabel = (TextView) listHeader.findViewById(R.id.add_friends_left_label);
        listHeaderLeftLabel.setText(R.string.fanatic_contacts);
        listHeaderLeftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        TextView listHeaderRightLabel = (TextView) listHeader.findViewById(R.id.add_friends_right_label);
        listHeaderRightLabel.setText(R.string.invite_others);
        listHeaderRightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
    }

    private void onLeftClick() {
        requestFragmentSwitch(11);
    }

    private void onRightClick() {
        requestFragmentSwitch(12);
    }

    @Override
    public void requestFragmentSwitch(int targetFragmentId) {
        if (isPaused) {
            fragmentIdQueue = targetFragmentId;
            return;
        }

        if (targetFragmentId != activeFriendFragmentId) {
            int direction;
            Fragment targetFragment;

            if (targetFragmentId == 11) {
                direction = -1;
                // The broadcaster and activity are set before the first transaction, so the
                // fragment can call back into this activity as soon as it is attached.
                if (followingFragment == null) {
                    followingFragment = new FanaticFriendsFragment();
                    followingFragment.setFriendsBroadcaster(this);
                    followingFragment.setActivity(this);
                    friendListeners.add(followingFragment);
                }
                targetFragment = followingFragment;
            }
            else if (targetFragmentId == 12) {
                direction = 1;
                if (inviteFragment == null) {
                    inviteFragment = new InviteFriendsFragment();
                    inviteFragment.setActivity(this);
                    inviteFragment.setFriendsBroadcaster(this);
                    friendListeners.add(inviteFragment);
                }
                targetFragment = inviteFragment;
            }
            else {
                throw new IllegalArgumentException("Supplied friend fragment ID is not supported.");
            }

            // The transaction needs the previous fragment, so activeFriendFragment is updated only
            // after it.
            handleFragmentTransaction(targetFragment, activeFriendFragment, direction);
            toggleBackground(direction);
            activeFriendFragment = targetFragment;
            activeFriendFragmentId = targetFragmentId;
        }
    }

    /**
     * Builds one transaction that hides the old fragment and shows or adds the target. Direction
     * -1 animates the target with left_in and the old fragment with right_out; any other value
     * uses right_in and left_out.
     */
    private void handleFragmentTransaction(Fragment targetFragment, Fragment oldFragment, int leftOrRight) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (oldFragment != null) {
            int animateIn = leftOrRight == -1 ? R.anim.left_in : R.anim.right_in;
            ft.setCustomAnimations(animateIn, leftOrRight == -1 ? R.anim.right_out
                    : R.anim.left_out);
            ft.hide(oldFragment);
        }
        // Fragments are hidden rather than removed, so one that was already added is shown again
        // instead of being added a second time.
        if (targetFragment.isAdded()) {
            ft.show(targetFragment);
        }
        else {
            ft.add(R.id.add_friends_fragment_container, targetFragment);
        }
        // commit() schedules the transaction on the main thread rather than running it at once.
        ft.commit();
    }

    /**
     * Moves the header pointer image to the chosen side: -1 is left and 1 is right. Other values
     * throw, though requestFragmentSwitch passes only -1 or 1.
     */
    private void toggleBackground(int direction) {
        if (direction == -1) {
            headerButtonBackground.setBackgroundResource(R.drawable.grey_toggle_pointer_left_ret);
        }
        else if (direction == 1) {
            headerButtonBackground.setBackgroundResource(R.drawable.grey_toggle_pointer_right_ret);
        }
        else {
            throw new IllegalArgumentException("Unsupported direction, should be Constants LEFT/RIGHT");
        }
    }

    @Override
    public void broadcastUploadedContacts() {
        contactsUploadFinished = true;
        for (FriendUtil.FriendsListener friendListener : friendListeners) {
            friendListener.onUploadContactsResult();
        }
    }

    @Override
    public void broadcastFriendsFromContacts(List<Friend> friends) {
        friendsFromContacts = friends;
        // A copy, because a listener may switch fragments, which adds a new listener.
        for (FriendUtil.FriendsListener friendListener : new ArrayList<FriendUtil.FriendsListener>(friendListeners)) {
            friendListener.onFriendsFromContactsResult(friends);
        }
    }

    @Override
    public void broadcastFriendsNotFollowing(List<Friend> friends) {
        friendsNotFollowing = friends;
        for (FriendUtil.FriendsListener friendListener : friendListeners) {
            friendListener.onFriendsNotFollowing(friends);
        }
    }

    @Override
    public void broadcastContactInvites(List<UploadContact> invites) {
        contactsToInvite = invites;
        for (FriendUtil.FriendsListener friendListener : friendListeners) {
            friendListener.onContactInvites(invites);
        }
    }

    @Override
    public void requestUploadContacts(boolean showDialog) {
        // Each request method follows the same rule. The first call starts the request. Later
        // calls re-broadcast only once a result exists, and do nothing while it is still pending.
        // Only a failed request resets its requested flag, so each request succeeds at most once
        // per activity instance and a later call after a failure asks again.
        if (contactsUploadRequested) {
            if (contactsUploadFinished) {
                broadcastUploadedContacts();
            }
        }
        else {
            contactsUploadRequested = true;
            // Contacts are read on the calling thread before the background call starts. The final
            // local is then captured by onRequest.
            final List<UploadContact> contactEmails = FriendUtil.getContactEmails(this);

            // Only contacts with names are uploaded.
            FriendUtil.removeContactsWithNoNames(contactEmails);

            new FanaticAsyncRequest(this, showDialog) {
                @Override
                public void onRequest() throws Exception {
                    super.onRequest();
                    Friends.uploadContacts(contactEmails);
                }

                @Override
                public void onFailure(Exception exception) {
                    super.onFailure(exception);
                    // Only the requested flag is reset. contactsUploadFinished stays false, so a
                    // later call starts a fresh upload.
                    contactsUploadRequested = false;
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    broadcastUploadedContacts();
                }
            }.setProgressMessage("Uploading Contacts...").execute();
        }
    }

    @Override
    public void requestFriendsNotFollowing(boolean showDialog) {
        if (friendsNotFollowingRequested) {
            if (friendsNotFollowing != null) {
                broadcastFriendsNotFollowing(friendsNotFollowing);
            }
        }
        else {
            friendsNotFollowingRequested = true;
            new FanaticAsyncRequest(this, showDialog) {

                // Filled on the background thread in onRequest and read in onSuccess.
                List<Friend> friends;

                @Override
                public void onRequest() throws Exception {
                    super.onRequest();
                    friends = Friends.getOtherUsersWhoFollowUserButUserDoesNotFollow();
                }

                @Override
                public void onFailure(Exception exception) {
                    super.onFailure(exception);
                    friendsNotFollowingRequested = false;
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    broadcastFriendsNotFollowing(friends);
                }
            }.setProgressMessage("Getting Users...").execute();
        }
    }

    @Override
    public void requestFriendsFromContacts(boolean showDialog) {
        if (friendsFromContactsRequested) {
            if (friendsFromContacts != null) {
                broadcastFriendsFromContacts(friendsFromContacts);
            }
        }
        else {
            friendsFromContactsRequested = true;
            new FanaticAsyncRequest(this, showDialog) {

                List<Friend> friends;

                @Override
                public void onRequest() throws Exception {
                    super.onRequest();
                    friends = Friends.getOtherContacts();
                }

                @Override
                public void onFailure(Exception exception) {
                    super.onFailure(exception);
                    friendsFromContactsRequested = false;
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    broadcastFriendsFromContacts(friends);
                }
            }.setProgressMessage("Retrieving Contacts...").execute();
        }
    }

    @Override
    public void requestContactInvites(boolean showDialog) {
        if (contactsToInviteRequested) {
            if (contactsToInvite != null) {
                broadcastContactInvites(contactsToInvite);
            }
        }
        else {
            contactsToInviteRequested = true;
            new FanaticAsyncRequest(this, showDialog) {

                List<UploadContact> invites;

                @Override
                public void onRequest() throws Exception {
                    super.onRequest();
                    invites = Friends.getContactsToInvite();
                }

                @Override
                public void onFailure(Exception exception) {
                    super.onFailure(exception);
                    contactsToInviteRequested = false;
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    broadcastContactInvites(invites);
                }
            }.setProgressMessage("Retrieving Invites...").execute();
        }
    }

    @Override
    public void requestInviteContact(boolean showDialog, final String email, final String name) {
        new FanaticAsyncRequest(this, showDialog) {
            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                Friends.inviteContact(email, name);
            }
        }.setProgressMessage("Inviting Contact...").execute();
    }

    @Override
    public void requestAddFriend(boolean showDialog, final Integer friendId) {
        // The result code is set before the request runs, so it stays set whether or not the add
        // succeeds.
        setResult(9014);
        new FanaticAsyncRequest(this, showDialog) {
            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                Friends.addFriend(friendId);
            }
        }.setProgressMessage("Adding Friend...").execute();
    }
}
