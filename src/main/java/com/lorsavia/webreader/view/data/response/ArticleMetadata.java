/*
 * Response holder for a single article request: it pairs one ArticleData with the Collections
 * value it belongs to, and the caller's values come back unchanged from the getters.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.data.Collections;

@SuppressWarnings("serial")
public class ArticleMetadata extends WSBase {

   private ArticleData article;
   /** collection associated with this article request */
   private Collections collection;
   
   public ArticleData getArticle() {
      return article;
   }
   public void setArticle(ArticleData article) {
      this.article = article;
   }
   public void setCollection(Collections collection) {
      this.collection = collection;
   }
   public Collections getCollection() {
      return collection;
   }
}
