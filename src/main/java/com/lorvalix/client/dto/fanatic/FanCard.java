/*
 * Fan card that adds a feed of entries, a game list and a feed activity list to the fields
 * inherited from BaseFanCard, all bound from JSON by Jackson.
 */
package com.lorvalix.client.dto.fanatic;

import com.lorvalix.client.dto.feed.FeedActivityList;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.game.GameList;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FanCard extends BaseFanCard {

  private List<FeedEntry> fanFeed;

  private GameList gameList;
  private FeedActivityList feedActivityList;

  public GameList getGameList() {
    return gameList;
  }

  public void setGameList(GameList gameList) {
    this.gameList = gameList;
  }

  public FeedActivityList getFeedActivityList() {
    return feedActivityList;
  }

  public void setFeedActivityList(FeedActivityList feedActivityList) {
    this.feedActivityList = feedActivityList;
  }

  /**
   * The setFanFeed/getFanFeed pair names the JSON property fanFeed, whatever the parameter is
   * called; the list is stored as passed.
   */
  public void setFanFeed(List<FeedEntry> feedEntries) {
    this.fanFeed = feedEntries;
  }

  public List<FeedEntry> getFanFeed() {
    return fanFeed;
  }
}
