/*
 * An adapter that shows feed entries as list rows and rejects any entry whose id is already in the
 * list, unless the id is DUPE_OVERRIDE. Because the base constructor fills the list through
 * addItem, entries passed in at construction are filtered the same way. getView reuses rows
 * through a ViewHolder stored as the row's tag. It also changes a view's visibility only when it
 * differs from the wanted state. clear recycles the entries' bitmaps before emptying the list, and
 * updateTimes recomputes each entry's relative time and then redraws.
 */
package com.lorvalix.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.constants.Constants;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class FanFeedAdapter extends FanaticAdapter<FanFeedObject> {

	public FanFeedAdapter(Context context, int resource, Collection<FanFeedObject> objects) {
		super(context, resource, objects);
	}

	/** Returns a reference to the mData field */
	public ArrayList<FanFeedObject> getData() {
		return mData;
	}

	/**
	 * Don't allow duplicates. The only exception is when id == DUPE_OVERRIDE,
	 * then duplicates don't matter.
	 */
	@Override
	public void popItem(FanFeedObject object) {
		// A linear scan by id: with ids [5, 7] already in the list, popping another entry with id
		// 7 returns without inserting or notifying. Entries with the DUPE_OVERRIDE id skip the
		// scan and are always inserted at the front.
		if (object.getId() != Constants.DUPE_OVERRIDE.longValue()) {
			for (FanFeedObject objectInList : mData) {
				if (objectInList.getId() == object.getId()) {
					return;
				}
			}
			super.popItem(object);
		} else {
			super.popItem(object);
		}
	}

	/**
	 * Don't allow duplicates. The only exception is when id == DUPE_OVERRIDE,
	 * then duplicates don't matter.
	 */
	@Override
	public void addItem(FanFeedObject object) {
		// Same id rule as popItem, but it appends to the end of the list instead of inserting at
		// the front.
		if (object.getId() != Constants.DUPE_OVERRIDE.longValue()) {
			for (FanFeedObject objectInList : mData) {
				if (objectInList.getId() == object.getId()) {
					return;
				}
			}
			super.addItem(object);
		} else {
			super.addItem(object);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		// Only freshly inflated rows get a new holder. Recycled rows reuse the holder stored in
		// their tag, so every field below must be reset for each entry.
		if (row == null) {
			row = mInflater.inflate(mResourceId, parent, false);

			holder = new ViewHolder();

			if (row != null) {
				holder.txtBody = (TextView) row.findViewById(R.id.feed_entry_body);
				holder.txtTime = (TextView) row.findViewById(R.id.feed_entry_time_id);
				holder.picAvatar = (PicassoImageView) row.findViewById(R.id.feed_entry_avatar_icon);
				holder.imgType = (ImageView) row.findViewById(R.id.feed_entry_type);
				holder.picImage = (PicassoImageView) row.findViewById(R.id.image_section);
				holder.progressBar = (ProgressBar) row.findViewById(R.id.feed_item_progress_bar);
				holder.txtName = (TextView) row.findViewById(R.id.feed_entry_name);
				holder.txtMatchup = (TextView) row.findViewById(R.id.feed_entry_matchup);
				row.setTag(holder);
			}
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final FanFeedObject entry = mData.get(position);

		// The name check uses isEmpty, so a whitespace-only name is still shown. The matchup check
		// below uses isBlank, so a whitespace-only matchup is hidden.
		if (StringUtils.isEmpty(entry.getFanaticName())) {
			if (holder.txtName.getVisibility() != View.GONE) {
				holder.txtName.setVisibility(View.GONE);
			}
		} else {
			holder.txtName.setText(entry.getFanaticName() + ":");
			if (holder.txtName.getVisibility() != View.VISIBLE) {
				holder.txtName.setVisibility(View.VISIBLE);
			}
		}

		if (StringUtils.isNotBlank(entry.getAvatarUri())) {
			Utils.asyncSetImageViewFromUrl(holder.picAvatar, entry.getAvatarUri());
		} else {
			// A recycled row may still show the previous entry's avatar, so a blank URI must set
			// the placeholder explicitly.
			holder.picAvatar.setImageResource(R.drawable.anon_user);
		}

		if (StringUtils.isBlank(entry.getGameInfo())) {
			if (holder.txtMatchup.getVisibility() != View.GONE) {
				holder.txtMatchup.setVisibility(View.GONE);
			}
		} else {
			holder.txtMatchup.setText(entry.getGameInfo());
			if (holder.txtMatchup.getVisibility() != View.VISIBLE) {
				holder.txtMatchup.setVisibility(View.VISIBLE);
			}
		}

		// The body is parsed as HTML because FanFeedObject wraps link text in font tags to colour
		// it.
		holder.txtBody.setText(Html.fromHtml(entry.getBody()));
		holder.txtTime.setText(entry.getDisplayTime());

		// A feedTypeId of 0 means no icon: either an unknown type or a type with no icon, such as
		// ESPN.
		if (entry.getFeedTypeId() != 0) {
			holder.imgType.setImageResource(entry.getFeedTypeId());
			if (holder.imgType.getVisibility() != View.VISIBLE) {
				holder.imgType.setVisibility(View.VISIBLE);
			}
		} else {
			if ((holder.imgType.getVisibility() == View.VISIBLE)) {
				holder.imgType.setVisibility(View.GONE);
			}
		}

		if (entry.getImage() != null || entry.getBitmap() != null) {
			// When both are set, the image URL takes precedence over the in-memory bitmap.
			if (entry.getImage() != null) {
				Utils.asyncSetFeedImageViewFromUrl(mContext, holder.picImage, entry.getImage());
			} else {
				holder.picImage.setImageBitmap(entry.getBitmap());
			}
			if (holder.picImage.getVisibility() != View.VISIBLE) {
				holder.picImage.setVisibility(View.VISIBLE);
			}
		} else if (holder.picImage.getVisibility() == View.VISIBLE) {
			holder.picImage.setVisibility(View.GONE);
		}

		if (entry.isLoading()) {
			// The bar is shown only when it is GONE, so a bar that is INVISIBLE stays hidden.
			if (holder.progressBar.getVisibility() == View.GONE) {
				holder.progressBar.setVisibility(View.VISIBLE);
			}
		} else if (holder.progressBar.getVisibility() == View.VISIBLE) {
			holder.progressBar.setVisibility(View.GONE);

		}

		return row;
	}

	@Override
	public void clear() {
		// Bitmaps must be recycled while the entries are still reachable, because super.clear
		// drops them. The reference is nulled so that getView never draws a recycled bitmap.
		for (FanFeedObject object : mData) {
			if (object.getBitmap() != null) {
				if (!object.getBitmap().isRecycled()) {
					object.getBitmap().recycle();
				}
				object.setBitmap(null);
			}
		}
		super.clear();
	}

	/**
	 * Display times are relative to the current time, so they go stale until this runs. The notify
	 * call rebinds the visible rows with the new text.
	 */
	public void updateTimes() {
		for (FanFeedObject object : mData) {
			object.calculateTime();
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtBody;
		TextView txtTime;
		TextView txtMatchup;
		PicassoImageView picAvatar;
		PicassoImageView picImage;
		ImageView imgType;
		ProgressBar progressBar;
	}
}
