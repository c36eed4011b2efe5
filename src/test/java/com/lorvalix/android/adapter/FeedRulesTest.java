/*
 * Unit tests for FanFeedObject and FanFeedAdapter, built from small FeedEntry objects that the
 * entry helper makes. They check how a list of entries becomes feed objects, sorted one way or the
 * other by the order argument with repeated ids dropped. They check how one entry derives its
 * link, highlighted body, game line and icon from its fields. They also check how the adapter
 * appends older entries, prepends newer ones and skips ids it already holds.
 */
package com.lorvalix.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvalix.android.R;
import com.lorvalix.client.dto.feed.FanaticMediaEntity;
import com.lorvalix.client.dto.feed.FanaticUrlEntity;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.teams.Team;
import com.lorvalix.standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How feed entries are converted, ordered, appended and prepended. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Before
    public void setUp() throws Exception {
        // Constants, read by the adapter, takes the stand-in's address when first loaded.
        StandIn.start();
    }

    private static FeedEntry entry(long id, long time, String type, String body) {
        FeedEntry e = new FeedEntry();
        e.setId(id);
        e.setCreateTime(time);
        e.setType(type);
        e.setBody(body);
        return e;
    }

    private static List<Long> ids(List<FanFeedObject> objects) {
        List<Long> ids = new ArrayList<>();
        for (FanFeedObject o : objects) {
            ids.add(o.getId());
        }
        return ids;
    }

    private static Team team(String shortName) {
        Team t = new Team();
        t.setShortName(shortName);
        return t;
    }

    @Test
    public void entriesAreOrderedByTimeAndARepeatedIdKeepsItsFirstEntry() {
        List<FeedEntry> entries = Arrays.asList(entry(1, 1000, "Checkin", "a"), entry(2, 3000, "Game Chat", "b"),
                entry(3, 2000, "Twitter", "c"), entry(2, 500, "Game Chat", "repeat"));
        // Order 1 sorts newest first and -1 oldest first. Id 2 appears at 3000 and again at 500;
        // only the first, at 3000, is kept, so ascending gives 1 (1000), 3 (2000), 2 (3000).
        assertEquals(Arrays.asList(2L, 3L, 1L), ids(FanFeedObject.arrayListFromFeedEntryList(entries, 1)));
        assertEquals(Arrays.asList(1L, 3L, 2L), ids(FanFeedObject.arrayListFromFeedEntryList(entries, -1)));
        ArrayList<FanFeedObject> shown = FanFeedObject.arrayListFromFeedEntryList(Arrays.asList(entry(3, 2000, "Twitter", "c")), 1);
        // Entries whose ids are already shown are dropped. With 3 shown, the rest come oldest
        // first: 1, then 2.
        assertEquals(Arrays.asList(1L, 2L), ids(FanFeedObject.getNewEntries(entries, shown, -1)));
        // Entries made at the same moment are all kept.
        assertEquals(Arrays.asList(1L, 4L), ids(FanFeedObject.arrayListFromFeedEntryList(
                Arrays.asList(entry(1, 1000, "Checkin", "a"), entry(4, 1000, "Plan", "d")), 1)));
    }

    @Test
    public void anEntryTakesItsLinkIconAndGameLineFromItsFields() {
        FeedEntry chat = entry(1, 1000, "Game Chat", "see t.co/x now");
        FanaticUrlEntity link = new FanaticUrlEntity();
        link.setUrl("t.co/x");
        link.setExpandedUrl("http://example.com/x");
        chat.setUrlEntities(Arrays.asList(link));
        chat.setAwayTeam(team("NYY"));
        chat.setHomeTeam(team("BOS"));
        FanFeedObject o = new FanFeedObject(chat);
        // The link is the entity's expanded URL. The body wraps the short URL text in a blue font
        // tag, and the game line reads "away vs home".
        assertEquals("http://example.com/x", o.getUrl());
        assertEquals("see <font color='#0000FF'>t.co/x</font> now", o.getBody());
        assertEquals("NYY vs BOS", o.getGameInfo());
        assertEquals(R.drawable.icon, o.getFeedTypeId());

        // ESPN: the link text is the body between the indices; no icon.
        FeedEntry espn = entry(2, 1000, "ESPN", "Read more");
        FanaticUrlEntity shortLink = new FanaticUrlEntity();
        shortLink.setUrl("http://espn.example/1");
        // "Read " is five characters, so indices 5 to 9 pick out "more".
        shortLink.setIndices(new int[] { 5, 9 });
        espn.setUrlEntities(Arrays.asList(shortLink));
        o = new FanFeedObject(espn);
        assertEquals("http://espn.example/1", o.getUrl());
        assertEquals("Read <font color='#0000FF'>more</font>", o.getBody());
        assertEquals(0, o.getFeedTypeId());
        assertNull(o.getGameInfo());

        // A photo is the entry's image, other media its link.
        FeedEntry tweet = entry(3, 1000, "Twitter", "pic");
        FanaticMediaEntity photo = new FanaticMediaEntity();
        photo.setType("photo");
        photo.setMediaHttp("http://img.example/1.jpg");
        tweet.setMedia(Arrays.asList(photo));
        o = new FanFeedObject(tweet);
        assertEquals("http://img.example/1.jpg", o.getImage());
        // A photo fills the image and leaves the URL empty, not null.
        assertEquals("", o.getUrl());
        assertEquals(R.drawable.twitter_bird, o.getFeedTypeId());
        photo.setType("video");
        // The same entity retyped as video, read by a fresh FanFeedObject, becomes the link
        // instead.
        assertEquals("http://img.example/1.jpg", new FanFeedObject(tweet).getUrl());
        // "Poll" matches no known type, so the entry has no feed type.
        assertNull(new FanFeedObject(entry(4, 1000, "Poll", "?")).getFeedEntryType());
    }

    @Test
    public void theFeedAdapterAppendsOlderAndPrependsNewerEntriesOnce() {
        FanFeedAdapter adapter = new FanFeedAdapter(RuntimeEnvironment.getApplication(), R.layout.feed_entry_list_item,
                FanFeedObject.arrayListFromFeedEntryList(Arrays.asList(entry(1, 1000, "Checkin", "a"), entry(2, 2000, "Checkin", "b")), 1));
        adapter.addAll(FanFeedObject.arrayListFromFeedEntryList(Arrays.asList(entry(2, 2000, "Checkin", "b"), entry(0, 500, "Checkin", "c")), 1));
        // The adapter starts as 2, 1. addAll appends only ids it lacks, so the repeated 2 is
        // skipped and 0 goes last.
        assertEquals(Arrays.asList(2L, 1L, 0L), ids(adapter.getData()));
        // Newer entries come oldest first, so that each lands on top of the one before.
        adapter.popAll(FanFeedObject.arrayListFromFeedEntryList(Arrays.asList(entry(4, 4000, "Plan", "d"), entry(3, 3000, "Plan", "e"),
                entry(1, 1000, "Checkin", "a")), -1));
        // popAll gets 1, 3, 4 oldest first. It skips 1, puts 3 on top, then 4 above it.
        assertEquals(Arrays.asList(4L, 3L, 2L, 1L, 0L), ids(adapter.getData()));

        // Entries made on the device share one id and are all kept.
        FeedEntryRequest request = new FeedEntryRequest();
        request.setBody("mine");
        adapter.popItem(new FanFeedObject(FanFeedObject.convertRequestToFeedEntry(request, null)));
        adapter.popItem(new FanFeedObject(FanFeedObject.convertRequestToFeedEntry(request, 5000L)));
        // Both entries made from the same request are prepended despite sharing an id, one with no
        // time and one at 5000, so five rows become seven.
        assertEquals(7, adapter.getCount());
    }
}
