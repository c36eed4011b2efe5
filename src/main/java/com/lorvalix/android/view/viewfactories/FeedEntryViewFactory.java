/*
 * Helpers for feed entries: one check for whether an entry's first media item is a photo, and one
 * formatter that turns an elapsed time in milliseconds into a compact label such as "3h".
 */
package com.lorvalix.android.view.viewfactories;

import com.lorvalix.client.dto.feed.FeedEntry;

import org.apache.commons.lang3.StringUtils;

public class FeedEntryViewFactory {

	private static final String TWITTER_PHOTO = "photo";
	private static final String ESPN_PHOTO = "image";
	
	public static boolean feedEntryHasImageMediaLink(FeedEntry post) {
		// hasPhoto is reached only after media is non-null and non-empty; called directly on an
		// entry with no media, get(0) would throw.
		return post.getMedia()!= null && post.getMedia().size() > 0 && hasPhoto(post);
	}	

	public static boolean hasPhoto(FeedEntry post) {
		// Only the first media item's type is checked, case-insensitively, against "photo" or
		// "image"; a null type gives false.
		return StringUtils.equalsIgnoreCase(post.getMedia().get(0).getType(), TWITTER_PHOTO) || StringUtils.equalsIgnoreCase(post.getMedia().get(0).getType(), ESPN_PHOTO);
	}
	
	private static final int SECONDS_IN_MINUTE = 60;
	private static final int MINUTES_IN_HOUR = 60;
	private static final int HOURS_IN_DAY = 24;
	private static final int DAYS_IN_WEEK = 7;
	private static final int MILLIS_IN_SECOND = 1000;
	
	/**
	 * Uses truncating division and picks the largest unit that is nonzero. For example, 90,000,000
	 * ms gives 90000 s, 1500 m, 25 h, 1 d and 0 w, so the result is "1d".
	 */
	public static String getTimeToDisplayFromMillis(long timeFromNowInMillis) {
		int seconds = (int) (timeFromNowInMillis / MILLIS_IN_SECOND);
		int minutes = seconds / SECONDS_IN_MINUTE;
		int hours = minutes / MINUTES_IN_HOUR;
		int days = hours / HOURS_IN_DAY;
		int weeks = days / DAYS_IN_WEEK;

		return weeks > 0 ? weeks + "w" : days > 0 ? days + "d" : hours > 0 ? hours + "h" : minutes > 0 ? minutes + "m" : seconds + "s";
	}
}
