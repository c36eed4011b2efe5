/*
 * Fetches the user feed through Users.getUsersFeed and shows it in a list. A click opens the
 * entry's link in the in-app web view, or opens GameActivity for the entry's game. The request's
 * field carries the feed from onRequest to setFeed, which creates the adapter and the click
 * listener together.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.FanFeedAdapter;
import com.lorvalix.android.adapter.FanFeedObject;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.dto.feed.FeedEntry;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FeedActivity extends FanaticFragmentActivity implements AdapterView.OnItemClickListener {

    private ListView mListContainer;
    private FanFeedAdapter mAdapter;

    private TextView mTextHeader;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();

        setContentView(R.layout.feed);

        Utils.createSlidingMenuInstance(this, this);

        findIds();

        mTextHeader.setText(R.string.nav_feed);

        requestFeed();
    }

    private void findIds() {
        mListContainer = (ListView) findViewById(R.id.feed_list_container);
        mTextHeader = (TextView) findViewById(R.id.nav_header_text);
    }

    private void requestFeed() {
        new FanaticAsyncRequest(this) {

            private List<FeedEntry> mFeed;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                // The arguments are passed as fixed values, so each load asks for the same
                // request.
                mFeed = Users.getUsersFeed(150, 0, null);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();

                setFeed(mFeed);
            }

        }.setProgressMessage("Retrieving Feed...").execute();
    }


    private void setFeed(List<FeedEntry> feed) {
        // An empty feed builds no adapter and sets no listener, so the list stays blank.
        if (feed.size() > 0) {
            mAdapter = new FanFeedAdapter(this, R.layout.feed_entry_list_item, FanFeedObject.arrayListFromFeedEntryList(feed, 1));
            mListContainer.setOnItemClickListener(this);
            mListContainer.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against both bounds before getItem is called.
        if (mAdapter != null && mAdapter.getCount() > position && position >= 0) {
            FanFeedObject clickedObject = mAdapter.getItem(position);
            // A link takes priority: an entry with a non-blank URL opens the web view even if it
            // also has a game id.
            if (StringUtils.isNotBlank(clickedObject.getUrl())) {
                Intent intent = new Intent(this, FeedEntryItemWebViewActivity.class);
                intent.putExtra("FeedEntryLinkUrl", clickedObject.getUrl());
                startActivity(intent);
            } else if (clickedObject.getGameId() != null) {
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("GameID", clickedObject.getGameId());
                // Only game-chat entries carry startingFragment 3. Other game entries omit the
                // extra. An entry with neither a URL nor a game id does nothing on click.
                if (FanFeedObject.FeedEntryType.FANATIC_GAME_CHAT.equals(clickedObject.getFeedEntryType())) {
                    intent.putExtra("startingFragment", 3);
                }
                startActivity(intent);
            }
        }
    }

}
