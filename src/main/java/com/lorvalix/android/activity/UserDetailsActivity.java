/*
 * Shows a user's profile header (name, location, avatar) above a list of their friends, and lets
 * the viewer move from friend to friend with an in-screen history. The fanatic ID from the intent
 * drives the first request. Each loaded card goes through setFriendCard, which pushes the previous
 * card onto backStack, updates the header views and refills the list. The back key pops earlier
 * cards before it leaves the screen.
 */
package com.lorvalix.android.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.FriendListObject;
import com.lorvalix.android.adapter.FriendsAdapter;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.FriendUtil;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.dto.fanatic.FanDetail;
import com.lorvalix.client.dto.friend.FriendCard;
import com.lorvalix.client.dto.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserDetailsActivity extends FanaticFragmentActivity implements AdapterView.OnItemClickListener{
	private FriendsAdapter friendsAdapter;
	private FriendCard friendCard;
	/**
	 * Built once in createHeader and attached to the list on the first updateAdapter call; it
	 * shifts every list position up by one.
	 */
	private View header;
	private PicassoImageView avatarImage;
	private ListView listContainer;
	private TextView nameText;
	private TextView locationText;
	/**
	 * Cards shown before the current one, oldest first, capped at MAX_BACK_STACK entries.
	 */
	private List<FriendCard> backStack = new ArrayList<>();
	private static final int MAX_BACK_STACK = 10;
	
	@Override
	protected void onAuthorized(){
		super.onAuthorized();
		
		int fanaticId = getIntent().getIntExtra("fanaticId", 0);
		// A missing extra reads as 0, so an absent ID and an ID of 0 both stop here.
		if (fanaticId == 0) throw new IllegalStateException("User details requires a bundled fanatic ID");
		
		setContentView(R.layout.user_details);
		Utils.createSlidingMenuInstance(this, this);
		// The header views must exist before any card arrives, because setFriendCard writes into
		// them.
		createHeader();
		findIds();
		requestFriendCard(fanaticId);
	}
	
	private void createHeader(){
		header = View.inflate(this, R.layout.user_details_header, null);

		nameText = ((TextView) header.findViewById(R.id.user_details_name));
		locationText = ((TextView) header.findViewById(R.id.user_details_location));
		avatarImage = ((PicassoImageView) header.findViewById(R.id.user_details_image));
	}
	
	private void findIds(){
		listContainer = (ListView) findViewById(R.id.user_details_list_view_container);

		TextView navHeaderTextView = (TextView) findViewById(R.id.nav_header_text);
		navHeaderTextView.setText(getString(R.string.user_details));

		TextView actionTextView = (TextView) findViewById(R.id.text_button);
		actionTextView.setText(R.string.close);
		actionTextView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { finish(); }
		});
	}

	private void requestFriendCard(final int fanaticId) {
		Log.d("fanatic debug","Grabbing friend card with ID: " + fanaticId);
		
		new FanaticAsyncRequest(this, true) {
			private FriendCard friendCard;
			
			@Override public void onRequest() 
				throws Exception { super.onRequest();
				friendCard = Friends.getFriendCard(fanaticId);
			}
			
			@Override public void onSuccess() { super.onSuccess();
				setFriendCard(friendCard, true);
			}
		}.setProgressMessage("Requesting User Data...").execute();
	}

	public void setFriendCard(FriendCard friendCard, boolean addToBackStack) {
		// The first card finds this.friendCard null, so nothing is pushed; cards restored by
		// onBackPressed pass false so they are not pushed a second time.
		if (this.friendCard != null && addToBackStack) {
			backStack.add(this.friendCard);
			
			// Pushing an eleventh card makes the size 11, so the oldest entry at index 0 is
			// dropped and ten remain.
			if (backStack.size() > MAX_BACK_STACK)
				backStack.remove(0);
		}
		
		this.friendCard = friendCard;
		
		FanDetail fanDetail = friendCard.getFanDetail();

		String name = fanDetail.getName();
		if (name != null) nameText.setText(name);

		Location location = fanDetail.getLocation();
		// City and state must both be non-blank; for example, a city with a blank state hides the
		// line rather than showing a trailing comma.
		if ( location != null 
				&& location.getCity() != null 
				&& StringUtils.isNotBlank(location.getCity())
				&& location.getState() != null 
				&& StringUtils.isNotBlank(location.getState())
				) {
			locationText.setText(location.getCity() + ", " + location.getState());
			locationText.setVisibility(View.VISIBLE);
		} else { 
			locationText.setVisibility(View.GONE); 
		}

		AccountUtil.setFanaticProfileImage(avatarImage, fanDetail);
		
		updateAdapter(friendCard);
	}

	private void updateAdapter(FriendCard friendCard) {
		// On the first call the header is added before setAdapter; later calls reuse the adapter
		// and only replace its contents.
		if (friendsAdapter == null) {
			friendsAdapter = new FriendsAdapter(this, null);
			listContainer.setOnItemClickListener(this);
			listContainer.addHeaderView(header);
			listContainer.setAdapter(friendsAdapter);
		} else {
			friendsAdapter.clear();
		}

		List<FriendListObject> friendList= FriendUtil.getFriendListObjects(friendCard.getFriends(), 1, FriendListObject.FriendListType.FRIENDS_WITH_HEADER);
		friendsAdapter.addAll(friendList);
		// Scrolls to the first row below the header, because the list now holds a different user's
		// friends.
		listContainer.setSelectionAfterHeaderView();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list header takes position 0
		int friendIndex = position - 1;
		if (friendIndex >= 0) {
			FriendListObject clickedFriend = friendsAdapter.getItem(friendIndex);

			if (!clickedFriend.isHeader()) {
				// Friends and already-invited users open that user's card. ADD marks the row as
				// invited locally first, so the list redraws before the add request is sent.
				switch(clickedFriend.getFriendStatus()) {
				case INVITE_SENT:
				case FRIEND:
					requestFriendCard(clickedFriend.getFriend().getFanaticId());
					break;
				case ADD:
					clickedFriend.getFriend().setMutual(true);
					clickedFriend.setFriendStatus(FriendListObject.FriendStatus.INVITE_SENT);			
					friendsAdapter.notifyDataSetChanged();

					Integer friendId = clickedFriend.getFriend().getFanaticId();
					requestAddFriend(false, friendId);
					setResult(9014);
					break;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if (backStack.isEmpty())
			super.onBackPressed();
		else {
			setFriendCard(backStack.remove(backStack.size() - 1), false);
		}
	}
	
	private void requestAddFriend(boolean showDialog, final Integer friendId) {
		setResult(9014);
		new FanaticAsyncRequest(this, showDialog) {
			@Override public void onRequest() throws Exception {
				super.onRequest();
				Friends.addFriend(friendId);
			}
		}.setProgressMessage("Adding Friend...").execute();
	}
}
