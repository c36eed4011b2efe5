/*
 * Shows a game's feed in a ListView backed by FanFeedAdapter, starting from the entries that came
 * with the game base. Two requests extend it. requestAscendingGameFeed, called by the host, adds
 * entries newer than the newest server entry at the top. requestDescendingGameFeed, started by
 * scrolling to the bottom, appends older pages. insertFeedEntryRequest and removeFeedEntry let the
 * host show a fan's post at once and take it out, and finish cancels a running refresh.
 * setActivity, setGameBase and setPlansCallback must be called before the view is created.
 */
package com.lorvalix.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.FeedEntryItemWebViewActivity;
import com.lorvalix.android.adapter.FanFeedAdapter;
import com.lorvalix.android.adapter.FanFeedObject;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.PlanUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The game's feed, newest first. The hosting activity asks it to refresh; each refresh adds the
 * entries newer than the newest one shown and hands the new game base to the plans callback, so
 * the scoreboard follows too. Scrolling to the end loads older entries, a page at a time.
 */
public class GameFeedFragment extends Fragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * A page holds 15 entries; exactly 15 means more may follow, fewer means the end. For example,
     * an initial feed of 14 never pages.
     */
    private static final int PAGE_SIZE = 15;

    private Activity activity;
    private GameBase gameBase;
    private PlanUtil.PlansCallback plansCallback;
    private FanFeedAdapter mAdapter;
    /**
     * Holds only the latest refresh, which assignment replaces, so finish cancels just that one;
     * paging requests are not kept.
     */
    private FanaticAsyncRequest mFeedRequest;
    /**
     * The next older page; page 0 came with the game base. Paging stops after a short page.
     */
    private int currentPage = 1;
    /**
     * True while older entries may exist and no paging request is running; onScroll starts a
     * request only while it is set.
     */
    private boolean openAppendRequest;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setGameBase(GameBase gameBase) {
        this.gameBase = gameBase;
    }

    public void setPlansCallback(PlanUtil.PlansCallback plansCallback) {
        this.plansCallback = plansCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_feed, container, false);
        ListView listView = (ListView) view.findViewById(R.id.game_feed_list);
        mAdapter = new FanFeedAdapter(activity, R.layout.feed_entry_list_item,
                FanFeedObject.arrayListFromFeedEntryList(gameBase.getGameFeed(), 1));
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setAdapter(mAdapter);
        openAppendRequest = gameBase.getGameFeed().size() == PAGE_SIZE;
        return view;
    }

    /**
     * Shows the fan's new entry at the top before the server has it. A null time means now.
     * Returns null when there is no request or no list yet.
     */
    public FanFeedObject insertFeedEntryRequest(FeedEntryRequest feedEntryRequest, boolean loading, Long time) {
        if (feedEntryRequest == null || mAdapter == null) {
            return null;
        }
        FanFeedObject fanFeedObject = new FanFeedObject(FanFeedObject.convertRequestToFeedEntry(feedEntryRequest, time));
        fanFeedObject.setLoading(loading);
        // Name and avatar come from the stored account, so the entry looks like the fan's own
        // before the server answers.
        fanFeedObject.setUser(true);
        fanFeedObject.setFanaticName(AccountUtil.getFanName(activity));
        fanFeedObject.setAvatarUri(AccountUtil.getFanAvatar(activity));
        if (StringUtils.isNotEmpty(feedEntryRequest.getBase64EncodedPhoto())) {
            // The photo is decoded from the request's base64 text, so it shows without a download.
            fanFeedObject.setBitmap(Utils.getBitmapFromBase64(feedEntryRequest.getBase64EncodedPhoto()));
        }
        mAdapter.popItem(fanFeedObject);
        // The returned object is what the host later passes to removeFeedEntry, or updates and
        // redraws through notifyDataSetChange.
        return fanFeedObject;
    }

    public void notifyDataSetChange() {
        // Needs the view: mAdapter is null until onCreateView, and unlike insertFeedEntryRequest
        // this does not check.
        mAdapter.notifyDataSetChanged();
    }

    /** Takes out an entry that insertFeedEntryRequest showed, e.g. when the server did not take it. */
    public void removeFeedEntry(FanFeedObject fanFeedObject) {
        mAdapter.remove(fanFeedObject);
    }

    public void updateFeedTimes() {
        mAdapter.updateTimes();
    }

    /**
     * Asks for the entries since the newest one from the server; entries built on the device are
     * skipped, so their DUPE_OVERRIDE id is never sent.
     */
    public void requestAscendingGameFeed() {
        Long since = null;
        // The data is newest first, so the first server entry found is the newest; when every
        // shown entry is local, or the list is empty, sinceId stays null.
        for (FanFeedObject entry : mAdapter.getData()) {
            if (entry.getId() != Constants.DUPE_OVERRIDE.longValue()) {
                since = entry.getId();
                break;
            }
        }
        // Copied to a final local so the anonymous request can read it.
        final Long sinceId = since;
        mFeedRequest = new FanaticAsyncRequest(activity, false) {

            private GameBase newGameBase;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                // Asks for page 0 of PAGE_SIZE entries after sinceId.
                newGameBase = Games.getGameBaseWithFeed(gameBase.getId(), PAGE_SIZE, 0, sinceId);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                onNewGameBase(newGameBase);
            }
        };
        mFeedRequest.execute();
    }

    /**
     * Once the server returns one of the fan's own entries, the entries built on the device (they
     * have no type) are dropped, since the server's copies replace them.
     */
    private void onNewGameBase(GameBase newGameBase) {
        // gameBase is replaced first, so later pages and refreshes use the new base.
        gameBase = newGameBase;
        ArrayList<FanFeedObject> newEntries = FanFeedObject.getNewEntries(newGameBase.getGameFeed(), mAdapter.getData(), -1);
        int fanId = SharedPreferencesProvider.getFanId(activity);
        for (FanFeedObject entry : newEntries) {
            // The null check comes first because getFanaticId is boxed, and comparing it with the
            // int fanId unboxes it.
            if (entry.getFanaticId() != null && entry.getFanaticId() == fanId) {
                // One own entry is enough to trigger the single removal pass, so the loop stops.
                FanFeedObject.removeEntriesWithFanaticId(mAdapter.getData(), fanId);
                break;
            }
        }
        // Removal runs before popAll, so the newly returned copies are not themselves removed.
        mAdapter.popAll(newEntries);
        mAdapter.updateTimes();
        plansCallback.onNewGameBase(newGameBase, 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when the last visible row is the last item: rows 10 to 14 of 15 give
        // 10 + 5 >= 15.
        if (openAppendRequest && firstVisibleItem + visibleItemCount >= totalItemCount) {
            requestDescendingGameFeed();
        }
    }

    /**
     * Appends the next older page; the flag is cleared first so that scrolling sends one request
     * at a time.
     */
    private void requestDescendingGameFeed() {
        openAppendRequest = false;
        new FanaticAsyncRequest(activity, false) {

            private List<FeedEntry> olderEntries;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                olderEntries = Games.getGameBaseWithFeed(gameBase.getId(), PAGE_SIZE, currentPage, null).getGameFeed();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // currentPage moves on only on success, so it keeps pointing at the page not yet
                // loaded; after a failure the flag stays cleared and no further page is asked for.
                currentPage++;
                mAdapter.addAll(FanFeedObject.arrayListFromFeedEntryList(olderEntries, 1));
                // A full page reopens paging: 15 entries allow another request, 9 end it.
                openAppendRequest = olderEntries.size() == PAGE_SIZE;
            }
        }.execute();
    }

    /**
     * Called when the activity is destroyed: a refresh still running never reaches the views.
     */
    public void finish() {
        if (mFeedRequest != null) {
            mFeedRequest.cancel(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions inside the adapter are used, and a tap on an entry without a URL does
        // nothing.
        if (position >= 0 && position < mAdapter.getCount()) {
            FanFeedObject clickedObject = mAdapter.getItem(position);
            if (StringUtils.isNotBlank(clickedObject.getUrl())) {
                Intent intent = new Intent(activity, FeedEntryItemWebViewActivity.class);
                // The key must match the one FeedEntryItemWebViewActivity reads.
                intent.putExtra("FeedEntryLinkUrl", clickedObject.getUrl());
                startActivity(intent);
            }
        }
    }
}
