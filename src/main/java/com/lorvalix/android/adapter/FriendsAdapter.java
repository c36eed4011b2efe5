package com.lorvalix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.util.ViewUtil;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.UploadContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for a list of friends, contacts to invite and the headers grouping
 * them by list type.
 */
public class FriendsAdapter extends FanaticAdapter<FriendListObject> {

    /**
     * The invite rows reuse the friend row layout. They show the profile image hidden and the
     * status button instead.
     */
    public static int FRIEND_LAYOUT_RESOURCE = R.layout.friend_list_item;
    public static int FRIEND_HEADER_RESOURCE = R.layout.add_friend_header;
    public static int FRIEND_INVITE_RESOURCE = R.layout.friend_list_item;
    /**
     * This must match the layout types 0 (header), 1 (friend) and 2 (invite) that getNewView
     * accepts.
     */
    public static int VIEW_TYPE_COUNT = 3;
    /**
     * This holds one entry per list type already seen, until its header is dropped. The value is
     * null when the type has no label and so got no header row.
     */
    private HashMap<FriendListObject.FriendListType, FriendListObject> headerSet =
            new HashMap<FriendListObject.FriendListType, FriendListObject>();

    /**
     * Constructs a new {@link FriendsAdapter}.
     *
     * @param context               The current context
     * @param data                  The objects to represent in the ListView
     * @param emptyAdapterListener  Listener passed on to the base adapter
     */
    public FriendsAdapter(Context context, Collection<FriendListObject> data,
                          EmptyAdapterListener emptyAdapterListener) {
        // Items are added only after super returns, because headerSet's initializer runs after the
        // base constructor. Adding objects through the overridden addItem during super would meet
        // a null headerSet.
        super(context, FRIEND_LAYOUT_RESOURCE, null, emptyAdapterListener);
        addAll(data);
    }

    public FriendsAdapter(Context context, Collection<FriendListObject> data) {
        this(context, data, null);
    }

    @Override
    public void clear() {
        super.clear();
        // Clearing headerSet too means the next item of each type creates its header again.
        headerSet.clear();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public void addItem(FriendListObject item) {
        // layout type 0 is a header
        if (item.getLayoutType() != FriendListObject.LAYOUT_HEADER) {
            FriendListObject.FriendListType type = item.getListType();
            if (headerSet.containsKey(type)) {
                // This inserts the item at the end of the run of items of the same type, keeping
                // each type grouped under its header.
                addItemAt(item, getLastListTypeIndex(type));
            } else {
                // create a new header and remember it for this list type
                FriendListObject header = null;
                // A header row is made only for types with a non-empty label. The header goes
                // through addItem as layout type 0, so it is appended.
                if (StringUtils.isNotEmpty(type.getLabel(mContext))) {
                    header = new FriendListObject(type);
                    addItem(header);
                }
                // The type is stored even with a null header, so later items of this type are
                // grouped rather than given a header.
                headerSet.put(type, header);
                // add friend to end of list
                super.addItem(item);
            }
        } else {
            super.addItem(item); // Add to end of list
        }
    }

    @Override
    public boolean remove(FriendListObject object) {
        boolean res = super.remove(object);
        // Only removing a friend re-checks headers. evaluateHeaders removes headers through this
        // method, and skipping them there stops the recursion.
        if (object != null && !object.isHeader()) {
            evaluateHeaders();
        }
        return res;
    }

    @Override
    public FriendListObject remove(int position) {
        FriendListObject item = super.remove(position);
        if (item != null && !item.isHeader()) {
            evaluateHeaders();
        }
        return item;
    }

    /**
     * This finds headers left without friends. A header is dropped when another header follows it
     * directly, when the next friend is of a different type, or when nothing follows it. For
     * example, [header A, header B, friend B] loses header A.
     */
    private void evaluateHeaders() {
        FriendListObject oldHeader = null;
        List<FriendListObject> headersToRemove = new ArrayList<FriendListObject>();
        for (FriendListObject obj : mData) {
            if (obj.isHeader()) {
                if (oldHeader != null) {
                    //We've reached a second header without a friend.  Remove the first
                    headersToRemove.add(oldHeader);
                }
                oldHeader = obj;
                if (mData.size() == 1) {
                    //Only object.  Must be header.
                    headersToRemove.add(oldHeader);
                }
            } else { //isFriend
                if (oldHeader != null) {
                    //Found a friend after a header.  Set our oldHeader to null
                    if (!oldHeader.getListType().equals(obj.getListType())) {
                        headersToRemove.add(oldHeader);
                    }
                    oldHeader = null;
                }
            }
        }
        if (oldHeader != null && !headersToRemove.contains(oldHeader)) {
            // The last header has nothing after it.
            headersToRemove.add(oldHeader);
        }
        // Headers are removed after the loop, since removing them inside the for-each would change
        // mData while iterating over it.
        for (FriendListObject obj : headersToRemove) {
            remove(obj);
            // The next item of this type creates its header again.
            headerSet.remove(obj.getListType());
        }
    }

    /**
     * This returns the position just after the first contiguous run of items of this type, or the
     * list size if the run reaches the end. For example, with types [A, A, A, B], it returns 3
     * when B is reached, so the new A item lands at 3.
     */
    private int getLastListTypeIndex(FriendListObject.FriendListType type) {
        int index = 0;
        boolean found = false;
        // index counts the items visited, the first other item included, so one is taken off at
        // that item. For example, with types [A, A, A, B], it returns 3 at B.
        for (FriendListObject obj : mData) {
            ++index;
            FriendListObject.FriendListType listType = obj.getListType();
            if (!found && listType != null && listType.equals(type)) {
                found = true;
            } else if ((found && listType == null)
                    || (found && !obj.getListType().equals(type))) {
                return index - 1;
            }
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        FriendListObject item = getItem(position);
        // This must be 0, 1 or 2, or getNewView throws for a fresh row.
        return item.getLayoutType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views match this position's type because getItemViewType separates the
            // layouts.
            convertView = getNewView(getItemViewType(position), parent);
        }

        switch (getItemViewType(position)) {
            case FriendListObject.LAYOUT_HEADER:
                setHeaderView(position, convertView);
                break;
            case FriendListObject.LAYOUT_FRIEND:
                setFriendView(position, convertView);
                break;
            case FriendListObject.LAYOUT_INVITE:
                setInviteView(position, convertView);
                break;
        }

        return convertView;
    }

    private void setInviteView(int position, View convertView) {
        FriendListObject obj = getItem(position);

        UploadContact contact = obj.getUploadContact();

        //Hide the profile image
        convertView.findViewById(R.id.friendImage).setVisibility(View.GONE);
        TextView tvName = (TextView) convertView.findViewById(R.id.friendName);
        tvName.setText(contact.getName());
        TextView emailText = (TextView) convertView.findViewById(R.id.friendSecondRow);
        if (!contact.getEmails().isEmpty()) {
            // Only the first email is shown.
            emailText.setText(contact.getEmails().get(0));
            emailText.setVisibility(View.VISIBLE);
        } else {
            // A recycled row must not keep the email of the contact it showed before.
            emailText.setText(null);
        }


        FriendListObject.FriendStatus friendStatus = obj.getFriendStatus();
        TextView tvButton = (TextView) convertView.findViewById(R.id.add_friend_item_button);

        tvButton.setVisibility(View.VISIBLE);
        //Status has a color resource
        if (friendStatus.getColorResource() != 0) {
            ViewUtil.setButtonColor(tvButton, friendStatus.getColorResource());
            tvButton.setVisibility(View.VISIBLE);

        } else {
            tvButton.setVisibility(View.GONE);
        }
        // With a label of 0, the text is not changed.
        if (friendStatus.getLabelResource() != 0) {
            tvButton.setText(friendStatus.getLabelResource());
        }
    }

    private void setHeaderView(int position, View convertView) {
        TextView tv = (TextView) convertView.findViewById(R.id.add_friend_header_text);

        tv.setText(getItem(position).getListType().getLabel(mContext));
    }

    private void setFriendView(int position, View convertView) {
        FriendListObject obj = getItem(position);

        Friend friend = obj.getFriend();

        PicassoImageView pivUserImage = (PicassoImageView) convertView.findViewById(R.id.friendImage);
        // A blank image URI shows the anonymous placeholder instead of loading.
        if (StringUtils.isBlank(friend.getImageUri())) {
            pivUserImage.setImageResource(R.drawable.anon_user);
        } else {
            Utils.asyncSetImageViewFromUrl(pivUserImage, friend.getImageUri());
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.friendName);
        tvName.setText(friend.getName());

        TextView tvCityState = (TextView) convertView.findViewById(R.id.friendSecondRow);
        String city = friend.getCity();
        String state = friend.getState();
        city = Utils.trimToNullIfNull(city);
        state = Utils.trimToNullIfNull(state);
        if (StringUtils.isBlank(city) && StringUtils.isBlank(state)) {
            // INVISIBLE keeps the row's height when there is no city or state.
            tvCityState.setVisibility(View.INVISIBLE);
        } else {
            tvCityState.setVisibility(View.VISIBLE);
            tvCityState.setText(city + ", " + state);
        }

        FriendListObject.FriendStatus friendStatus = obj.getFriendStatus();
        TextView tvButton = (TextView) convertView.findViewById(R.id.add_friend_item_button);
        PicassoImageView tvArrow = (PicassoImageView) convertView.findViewById(R.id.add_friend_blue_arrow);

        // The button and arrow may be absent from the inflated layout. The arrow shows only when
        // the status has no button.
        if (tvButton != null) {
            //Found button and status has a color resource
            if (friendStatus.getColorResource() != 0) {
                ViewUtil.setButtonColor(tvButton, friendStatus.getColorResource());
                tvButton.setVisibility(View.VISIBLE);
                if (tvArrow != null) {
                    tvArrow.setVisibility(View.GONE);
                }
            } else {
                tvButton.setVisibility(View.GONE);
                if (tvArrow != null) {
                    tvArrow.setVisibility(View.VISIBLE);
                }
            }
            if (friendStatus.getLabelResource() != 0) {
                tvButton.setText(friendStatus.getLabelResource());
            }
        }

    }

    private View getNewView(int layoutType, ViewGroup parent) {
        int layoutResource;
        switch (layoutType) {
            case FriendListObject.LAYOUT_HEADER: {
                layoutResource = FRIEND_HEADER_RESOURCE;
                break;
            }
            case FriendListObject.LAYOUT_FRIEND: {
                layoutResource = FRIEND_LAYOUT_RESOURCE;
                break;
            }
            case FriendListObject.LAYOUT_INVITE: {
                layoutResource = FRIEND_INVITE_RESOURCE;
                break;
            }
            default:
                throw new IllegalArgumentException("Layout type not supported");
        }
        return mInflater.inflate(layoutResource, parent, false);
    }
}
