/*
 * Response holder that carries a LinkedList of FeedData, stored and returned as given.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.cms.data.FeedData;

import java.util.LinkedList;

public class FeedMetadata extends WSBase {
   
   /**
    * Package-private, so code in this package can reach it without the accessors.
    */
   LinkedList<FeedData> feeds;

   public LinkedList<FeedData> getFeeds() {
      return feeds;
   }

   public void setFeeds(LinkedList<FeedData> feeds) {
      this.feeds = feeds;
   }
   
}
