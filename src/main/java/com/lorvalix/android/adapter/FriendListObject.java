/*
 * Holds one row of a friend list: a Friend, an address-book contact, or a section header. The
 * layout type (header, friend or invite) tells the adapter which layout to use. The header
 * constructor leaves friend, contact and status null. FriendStatus maps each status to a colour
 * and label resource. FriendListType maps each list to a header label, where 0 means no label.
 */
package com.lorvalix.android.adapter;

import android.content.Context;

import com.lorvalix.android.R;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.UploadContact;

public class FriendListObject {
	public static final int LAYOUT_HEADER = 0;
	public static final int LAYOUT_FRIEND = 1;
	public static final int LAYOUT_INVITE = 2;

	private Friend friend;
	private UploadContact uploadContact;
	private FriendStatus friendStatus;
	private int layoutType;
	private FriendListType listType;

	/**
	 * creates a friend list object for use in the friendAdapter
	 */
	public FriendListObject(Friend friend, FriendStatus friendStatus, int layoutType, FriendListType listType) {
		// This constructor leaves uploadContact null, so callers tell the two kinds of row apart
		// by which getter returns non-null.
		this.friend = friend;
		this.friendStatus = friendStatus;
		this.layoutType = layoutType;
		this.listType = listType;
	}

	/** creates an FriendListObject based on the address book data passed in */
	public FriendListObject(UploadContact uploadContact, FriendStatus friendStatus, int layoutType,
			FriendListType listType) {
		this.uploadContact = uploadContact;
		this.friendStatus = friendStatus;
		this.layoutType = layoutType;
		this.listType = listType;
	}

	/** builds a FriendListObject of type header for use in the friend adapter */
	public FriendListObject(FriendListType listType) {
		this.listType = listType;
		layoutType = LAYOUT_HEADER;
	}

	public Friend getFriend() {
		return friend;
	}

	public FriendStatus getFriendStatus() {
		return friendStatus;
	}

	public int getLayoutType() {
		return layoutType;
	}

	/**
	 * A row counts as a header when its layoutType is LAYOUT_HEADER, whichever constructor set it.
	 */
	public boolean isHeader() {
		return layoutType == LAYOUT_HEADER;
	}

	public FriendListType getListType() {
		return listType;
	}

	public UploadContact getUploadContact() {
		return uploadContact;
	}

	public void setFriendStatus(FriendStatus friendStatus) {
		this.friendStatus = friendStatus;
	}

	public static enum FriendStatus {
		/**
		 * FRIEND has 0 for both its colour and label resources.
		 */
		ADD(R.color.blue, R.string.add_button), FRIEND(0, 0), INVITE_SENT(R.color.green, R.string.sent_button), INVITE(
				R.color.blue, R.string.invite_button);

		private int colorResource;
		private int labelResource;

		private FriendStatus(int mColorResource, int mLabelResource) {
			this.colorResource = mColorResource;
			this.labelResource = mLabelResource;
		}

		public int getColorResource() {
			return colorResource;
		}

		public int getLabelResource() {
			return labelResource;
		}

	}

	public static enum FriendListType {
		FRIENDS(0), FRIENDS_WITH_HEADER(R.string.friends), FOLLOWING(R.string.fanatics_following_me), CONTACTS(
				R.string.contacts_using_fanatic), INVITES(R.string.invite_contact_to_fanatic);

		private int labelResource;

		private FriendListType(int mLabelResource) {
			this.labelResource = mLabelResource;
		}

		/** gets the label text based on the context passed in. the contexts string.xml is used. */
		public String getLabel(Context context) {
			// The check for 0 avoids calling getString with a 0 resource id. FRIENDS therefore
			// yields an empty label.
			return labelResource == 0 ? "" : context.getString(labelResource);
		}
	}
}
