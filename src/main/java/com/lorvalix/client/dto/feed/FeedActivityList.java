/*
 * Wrapper that maps a JSON object holding a feedActivityList array onto a list of FeedActivity.
 */
package com.lorvalix.client.dto.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedActivityList implements Serializable {

  private List<FeedActivity> feedActivityList;

  /**
   * The no-argument constructor lets Jackson create the object before calling the setter; the
   * other constructor stores the given list as is.
   */
  public FeedActivityList() {
  }

  public FeedActivityList(List<FeedActivity> feedActivityList) {
    this.feedActivityList = feedActivityList;
  }

  public List<FeedActivity> getFeedActivityList() {
    return feedActivityList;
  }

  public void setFeedActivityList(List<FeedActivity> feedActivityList) {
    this.feedActivityList = feedActivityList;
  }
}
