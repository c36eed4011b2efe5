/*
 * Shows each friend as a row with a checkbox and keeps the caller's list of selected ids in step
 * with those checkboxes. getView sets each row's checkbox from the list, and both a checkbox
 * toggle (onCheckedChanged) and a row tap (onItemClick) add or remove ids in that same list. A
 * friend counts as selected when either its fanatic id or its facebook id read as an int is in the
 * list, but new selections always store the fanatic id. getBundleArray hands back the same list
 * object the constructor received, so the caller sees every change.
 */
package com.lorvalix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.friend.Friend;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter showing friends with a checkbox each, keeping the ids of the
 * checked friends in the bundle filter list.
 */
public class FriendRequestAdapter extends FanaticAdapter<Friend>
        implements CheckBox.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * Held by reference and not copied, so this field and the caller's list are one object and
     * edits made here show up wherever the caller kept it.
     */
    private ArrayList<Integer> mBundleFilter;

    public FriendRequestAdapter(Context context, int resource,
                                Collection<Friend> objects, ArrayList<Integer> bundleArray) {
        super(context, resource, objects);
        mBundleFilter = bundleArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate the row
        if (convertView == null) {
            convertView = mInflater.inflate(mResourceId, parent, false);
            if (convertView != null) {
                CheckBox checkbox =
                        (CheckBox) convertView.findViewById(R.id.addFriendCheckbox);
                // The listener is attached only when a row is first inflated; recycled rows keep
                // the one they already have.
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setOnCheckedChangeListener(this);
            }
        }
        Friend fanaticFriend = getItem(position);

        // A friend with fanatic id 42 and facebook id "1234" shows checked when the list holds
        // either 42 or 1234.
        boolean isChecked = mBundleFilter.contains(fanaticFriend.getFanaticId()) ||
                mBundleFilter.contains(facebookIdAsInteger(fanaticFriend));

        // set data
        if (convertView != null) {
            CheckBox checkbox = (CheckBox)
                    convertView.findViewById(R.id.addFriendCheckbox);
            // The tag must be set before setChecked, because setChecked fires onCheckedChanged
            // when the state changes and that callback reads this tag to find the friend; set
            // later, a recycled row would update the friend it showed before.
            checkbox.setTag(position);
            checkbox.setChecked(isChecked);
        }

        if (convertView != null) {
            TextView tvFriendName = (TextView) convertView.findViewById(R.id.friendName);
            tvFriendName.setText(fanaticFriend.getName());

            TextView tvCityState = (TextView) convertView.findViewById(R.id.friendSecondRow);
            String cityState = fanaticFriend.getCity() + ", " + fanaticFriend.getState();
            tvCityState.setText(cityState);
            tvCityState.setVisibility(View.VISIBLE);

            // set user image
            PicassoImageView pivUserImage = (PicassoImageView) convertView.findViewById(R.id.friendImage);
            Utils.asyncSetImageViewFromUrl(pivUserImage, fanaticFriend.getImageUri());
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Integer position = (Integer) buttonView.getTag();
        Friend friend = getItem(position);
        // The double contains check stops a duplicate add when onItemClick has already added the
        // id and then calls setChecked(true), which lands here.
        if (isChecked) {
            // add to array
            if (!mBundleFilter.contains(friend.getFanaticId())
                    && !mBundleFilter.contains(facebookIdAsInteger(friend))) {
                mBundleFilter.add(friend.getFanaticId());
            }
        } else {
            // Both ids are removed so a friend selected through either one ends up unchecked; the
            // Integer from facebookIdAsInteger picks the remove(Object) overload, so it removes
            // that value rather than an index.
            mBundleFilter.remove(facebookIdAsInteger(friend));
            mBundleFilter.remove(friend.getFanaticId());
        }
    }

    /**
     * The facebook id read as a number, or null when it is missing, not a number or too big for
     * an int.
     */
    private static Integer facebookIdAsInteger(Friend friend) {
        try {
            // Integer.valueOf throws NumberFormatException for null as well as for text that is
            // not a number or exceeds the int range, such as "10000000000", so each of those cases
            // ends in null.
            return Integer.valueOf(friend.getFacebookId());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public ArrayList<Integer> getBundleArray() {
        return mBundleFilter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend friend = getItem(position);
        // A fanatic id match is removed first, else a facebook id match, else the fanatic id is
        // added; for example, list [1234] with facebook id "1234" becomes [] and the box is
        // unchecked.
        boolean isChecked = true;
        if (mBundleFilter.contains(friend.getFanaticId())) {
            mBundleFilter.remove(friend.getFanaticId());
            isChecked = false;
        } else if (mBundleFilter.contains(facebookIdAsInteger(friend))) {
            mBundleFilter.remove(facebookIdAsInteger(friend));
            isChecked = false;
        } else {
            mBundleFilter.add(friend.getFanaticId());
        }
        // Setting the box fires onCheckedChanged only when its state changes; that callback finds
        // the list already updated, and when unchecking it also drops the other id if it was still
        // present.
        CheckBox cbFriend = (CheckBox) view.findViewById(R.id.addFriendCheckbox);
        cbFriend.setChecked(isChecked);
    }
}
