/*
 * Response holder for a request that returns several articles, pairing a LinkedList of ArticleData
 * with the Collections value they belong to.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.data.Collections;

import java.util.LinkedList;

public class ArticlesMetadata extends WSBase {
   
   /**
    * Package-private, so code in this package can read or replace the list without the setter.
    */
   LinkedList<ArticleData> articles;
   private Collections collection;
   
   public void setCollection(Collections collection) {
      this.collection = collection;
   }
   public Collections getCollection() {
      return collection;
   }
   public LinkedList<ArticleData> getArticles() {
      return articles;
   }
   /**
    * Keeps the caller's list itself, not a copy.
    */
   public void setArticles(LinkedList<ArticleData> articles) {
      this.articles = articles;
   }
}
