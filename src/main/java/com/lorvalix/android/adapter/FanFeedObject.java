package com.lorvalix.android.adapter;

import android.graphics.Bitmap;
import android.util.Log;

import com.lorvalix.android.R;
import com.lorvalix.android.view.viewfactories.FeedEntryViewFactory;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A FeedEntry copied field by field, plus display data derived once at construction: the icon id,
 * the game line, the image url, the link url, and a body whose link text is wrapped in font
 * markup.
 */
public class FanFeedObject extends FeedEntry {
	private String image;
	private String displayTime;
	private final String url;
	private Bitmap bitmap;
	private boolean isUser = false;
	private boolean loading = false;
	private FeedEntryType feedEntryType;
	private final int feedTypeId;
	private String gameInfo;

	public FanFeedObject(FeedEntry feedEntry) {
		setAvatarUri(feedEntry.getAvatarUri());
		setAwayTeam(feedEntry.getAwayTeam());
		setBody(feedEntry.getBody());
		setCreateTime(feedEntry.getCreateTime());
		setFanaticId(feedEntry.getFanaticId());
		setFanaticName(feedEntry.getFanaticName());
		setGameId(feedEntry.getGameId());
		setHashTags(feedEntry.getHashTags());
		setHomeTeam(feedEntry.getHomeTeam());
		setId(feedEntry.getId());
		setMedia(feedEntry.getMedia());
		setMentions(feedEntry.getMentions());
		setSource(feedEntry.getSource());
		setType(feedEntry.getType());
		setUrlEntities(feedEntry.getUrlEntities());
		// Must run after setCreateTime, because it reads the create time.
		calculateTime();
		feedEntryType = FeedEntryType.getType(feedEntry.getType());
		if (feedEntryType != null) {
			feedTypeId = feedEntryType.getIconImage();
		} else {
			feedTypeId = 0;
		}
		// Only FANATIC and FANATIC_GAME_CHAT entries get a game line. Short names "NYY" and "BOS"
		// give "NYY vs BOS". If either name is blank, the team name is used instead, and that may
		// be null.
		if (isFanaticFeedType(feedEntryType)) {
			String awayTeam = getAwayTeam() == null ? null : getAwayTeam().getShortName();
			String homeTeam = getHomeTeam() == null ? null : getHomeTeam().getShortName();
			if (StringUtils.isNotBlank(awayTeam) && StringUtils.isNotBlank(homeTeam)) {
				gameInfo = awayTeam + " vs " + homeTeam;
			} else {
				gameInfo = feedEntry.getTeamName();
			}
		} else {
			gameInfo = null;
		}
		// Only the first media item is used as the feed image.
		if (FeedEntryViewFactory.feedEntryHasImageMediaLink(this)) {
			image = getMedia().get(0).getMediaHttp();
		} else {
			image = null;
		}
		// Link priority is: the first entity's expanded url, then its plain url, then the first
		// media item when the entry has no photo, else "". Each path assigns the final url exactly
		// once.
		String turnBlue = null;
		// prefer the expanded url when one is set, otherwise fall back on the
		// plain url or the media link.
		if (this.getUrlEntities() != null && !this.getUrlEntities().isEmpty()
				&& StringUtils.isNotEmpty(this.getUrlEntities().get(0).getExpandedUrl())) {
			turnBlue = this.getUrlEntities().get(0).getUrl();

			this.url = this.getUrlEntities().get(0).getExpandedUrl();
		} else if (this.getUrlEntities() != null && !this.getUrlEntities().isEmpty()
				&& StringUtils.isNotEmpty(this.getUrlEntities().get(0).getUrl())) {
			if (feedEntryType != null && feedEntryType.equals(FeedEntryType.ESPN)) {
				// For ESPN, the highlighted text is body.substring(start, end), taken from the
				// entity's indices. Both indices must lie within the body.
				int startIndex = this.getUrlEntities().get(0).getIndices()[0];
				int endIndex = this.getUrlEntities().get(0).getIndices()[1];
				turnBlue = this.getBody().substring(startIndex, endIndex);
			} else
				turnBlue = this.getUrlEntities().get(0).getUrl();
			this.url = this.getUrlEntities().get(0).getUrl();
		} else if (this.getMedia() != null && !this.getMedia().isEmpty() && !FeedEntryViewFactory.hasPhoto(this)) {
			turnBlue = this.getMedia().get(0).getUrl();
			this.url = this.getMedia().get(0).getMediaHttp();
		} else {
			this.url = "";
		}
		// replace wraps every occurrence, not just the first. For example, "see t.co/x" becomes
		// "see <font color='#0000FF'>t.co/x</font>".
		if (turnBlue != null) {
			// Turns url into blue text
			String blueText = "<font color='#0000FF'>" + turnBlue + "</font>";
			setBody(this.getBody().replace(turnBlue, blueText));
		}

	}

	public String getDisplayTime() {
		return displayTime;
	}

	public int getFeedTypeId() {
		return feedTypeId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public boolean isUser() {
		return isUser;
	}

	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}

	public FeedEntryType getFeedEntryType() {
		return feedEntryType;
	}

	private boolean isFanaticFeedType(FeedEntryType type) {
		return FeedEntryType.FANATIC_GAME_CHAT.equals(type) || FeedEntryType.FANATIC.equals(type);
	}

	public void calculateTime() {
		// Elapsed milliseconds since creation. An entry created 90 seconds ago passes 90000 to the
		// formatter.
		long timeFromNowInMillis = System.currentTimeMillis() - getCreateTime();
		displayTime = FeedEntryViewFactory.getTimeToDisplayFromMillis(timeFromNowInMillis);
	}

	@Override
	public boolean equals(Object fanaticFeedObject) {
		// Equality rests only on the exact class and the id. getNewEntries relies on this.
		return fanaticFeedObject.getClass().equals(FanFeedObject.class)
				&& ((FanFeedObject) fanaticFeedObject).getId() == this.getId();
	}

	public static FeedEntry convertRequestToFeedEntry(FeedEntryRequest request, Long time) {
		FeedEntry fe = new FeedEntry();

		// The DUPE_OVERRIDE id lets the adapter accept this locally built entry even when another
		// one carries the same id.
		fe.setId(Constants.DUPE_OVERRIDE);
		fe.setFanaticId(request.getFanaticId());
		// Both null and 0 mean "now".
		if (time == null || time == 0) {
			Calendar cal = Calendar.getInstance();
			fe.setCreateTime(cal.getTimeInMillis());
		} else {
			fe.setCreateTime(time);
		}

		fe.setBody(request.getBody());
		return fe;
	}

	/** creates a list, ordered by create time, from the given feedEntryList for use in arrayList creation */
	private static Collection<FanFeedObject> sortedCollectionFromFeedEntryList(List<FeedEntry> feedEntryList, int sort) {
		List<FanFeedObject> orderedEntryList = new ArrayList<FanFeedObject>();
		Comparator<FanFeedObject> byCreateTime = new Comparator<FanFeedObject>() {
			@Override
			public int compare(FanFeedObject one, FanFeedObject two) {
				return Long.compare(one.getCreateTime(), two.getCreateTime());
			}
		};
		// sort == 1 orders by create time, newest first. Any other value orders oldest first.
		if (sort == 1) {
			byCreateTime = Collections.reverseOrder(byCreateTime);
		}

		HashSet<Long> addedEntries = new HashSet<Long>();
		for (FeedEntry fe : feedEntryList) {

			// For a repeated id, the first occurrence wins.
			if (addedEntries.contains(fe.getId())) {
				continue;
			}

			FanFeedObject fanFeedObject = new FanFeedObject(fe);

			orderedEntryList.add(fanFeedObject);
			addedEntries.add(fe.getId());
		}
		// The sort is stable, so entries with the same create time keep their order in the list.
		Collections.sort(orderedEntryList, byCreateTime);
		return orderedEntryList;
	}

	/**
	 * takes a feed entry list and converts it to an arrayList of fanatic feed
	 * objects
	 */
	public static ArrayList<FanFeedObject> arrayListFromFeedEntryList(List<FeedEntry> feedEntryList, int sort) {
		Collection<FanFeedObject> collection = sortedCollectionFromFeedEntryList(feedEntryList, sort);
		return new ArrayList<FanFeedObject>(collection);

	}

	/**
	 * gets a collection of FanFeedObject from the FeedEntry List, checks to see
	 * if those entries are in currentFanFeedObjects and if not adds them to a
	 * return list, then returns that list
	 */
	public static ArrayList<FanFeedObject> getNewEntries(List<FeedEntry> feedEntryList,
			ArrayList<FanFeedObject> currentFanFeedObjects, int sort) {
		Collection<FanFeedObject> feedEntries = sortedCollectionFromFeedEntryList(feedEntryList, sort);
		return getNewEntries(feedEntries, currentFanFeedObjects);
	}

	/** checks to see if feedEntries are in currentFanFeedObjects and returns a list of those that are not */
	public static ArrayList<FanFeedObject> getNewEntries(Collection<FanFeedObject> feedEntries,
			ArrayList<FanFeedObject> currentFanFeedObjects) {
		ArrayList<FanFeedObject> newEntries = new ArrayList<FanFeedObject>();
		// Compares every pair of entries, O(n*m), using equals, which matches on id.
		for (FanFeedObject feedEntry : feedEntries) {
			boolean isNewEntry = true;
			for (FanFeedObject currentFanFeedObject : currentFanFeedObjects) {
				if (feedEntry.equals(currentFanFeedObject)) {
					isNewEntry = false;
					break;
				}
			}
			if (isNewEntry) {
				newEntries.add(feedEntry);
			}

		}
		return newEntries;

	}

	/**
	 * modifies start by removing all entries that have the Fanatic Id passed to
	 * it and that match the feed type passed in or have no known type. If no
	 * feed type is passed in then it removes only those with no known type
	 */
	public static List<FanFeedObject> removeEntriesWithFanaticId(ArrayList<FanFeedObject> start, int fanaticId,
			FeedEntryType... typesToFilter) {

		List<FanFeedObject> removedElements = new ArrayList<FanFeedObject>();

		// Walking backwards keeps unvisited indices stable while removing. The removed list is
		// built in reverse and then reversed back into the original order.
		for (int i = start.size() - 1; i >= 0; i--) {
			FanFeedObject element = start.get(i);
			Integer feedFanaticId;
			if ((feedFanaticId = element.getFanaticId()) != null && feedFanaticId == fanaticId) {
				FeedEntryType type = FeedEntryType.getType(element.getType());

				// An entry is removed when typesToFilter is null, its type is unrecognised, or its
				// type is listed. Called with no types, the varargs array is empty rather than
				// null, so only unrecognised types match.
				if (typesToFilter == null || type == null || type.isContainedIn(typesToFilter)) {

					removedElements.add(start.remove(i));

				}
			}

		}

		Log.d("fanatic debug", String.format("Fanatic ID filter removed %d entries", removedElements.size()));
		Collections.reverse(removedElements);
		return removedElements;

	}

	/**
	 * Maps a server type string to a display category. A string listed in none of the categories
	 * maps to null.
	 */
	public enum FeedEntryType {
		/**
		 * getType returns the first constant, in declaration order, whose array holds an exactly
		 * equal string.
		 */
		FANATIC(new String[] { "Checkin", "Plan" }, R.drawable.icon),
		/** includes only game chat, not planning or checkin. */
		FANATIC_GAME_CHAT(new String[] { "Game Chat" }, R.drawable.icon),
		/**
		 * An icon of 0 means no icon is shown.
		 */
		ESPN(new String[] { "ESPN" }, 0),
		TWITTER(new String[] { "Twitter" }, R.drawable.twitter_bird);

		private final String[] mStringTypes;
		private final int mIconImage;

		private FeedEntryType(String[] stringType, int iconImage) {
			this.mStringTypes = stringType;
			this.mIconImage = iconImage;
		}

		public final int getIconImage() {
			return mIconImage;
		}

		public final String[] getStringTypes() {
			return mStringTypes;
		}

		@Override
		public String toString() {
			return "FeedEntryType{" + "mStringTypes=" + Arrays.toString(mStringTypes) + ", mIconImage=" + mIconImage
					+ '}';
		}

		/**
		 * takes a string and returns the enum whose string types contain it,
		 * or null if none does. If null is passed in it returns null.
		 */
		public static FeedEntryType getType(String type) {
			if (type != null) {
				for (FeedEntryType feedEntryType : FeedEntryType.values()) {
					if (ArrayUtils.contains(feedEntryType.getStringTypes(), type)) {
						return feedEntryType;
					}
				}
				Log.i("FanFeedObject", "entry type was null");
			}
			return null;
		}

		/**
		 * returns whether that enum is contained in the enum array. Returns
		 * false if enumArray null.
		 */
		public boolean isContainedIn(FeedEntryType[] enumArray) {
			boolean isContainedIn = false;
			if (enumArray != null) {
				for (FeedEntryType thisEnum : enumArray) {
					if (thisEnum.equals(this)) {
						return true;
					}
				}
			}
			return isContainedIn;
		}
	}
}
