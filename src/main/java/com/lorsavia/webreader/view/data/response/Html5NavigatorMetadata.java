/*
 * Response holder that sends a reader client what it needs to show one document: its URL, pages,
 * articles, ads, featured articles, section layout, styling strings and version texts. All members
 * are plain fields with accessors, and the class neither builds nor checks any of them. Several
 * flags start with set values, so a caller who never sets them still sends offline support on and
 * preview, section mode and both style flags off. The section titles and section indexes are two
 * separate lists that the caller must keep matched.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.util.Dimension;
import com.lorsavia.webreader.view.data.FeaturedArticle;

import java.util.List;

public class Html5NavigatorMetadata extends WSBase {
   
   /**
    * Fixed serial version identifier; changing it stops instances written with the old value from
    * being read back by Java serialization.
    */
   private static final long serialVersionUID = -6770682803467274728L;
   private String documentUrl;
   private List<PageMetadata> pages;
   private List<ArticleData> articles;
   private String version;
   private String serverVersion;
   /** size of thumbnail pages */
   private Dimension thumbSize;
   /** support offline mode */
   private boolean supportOffline = true;
   /**
    * Explicit false, the same as the primitive default.
    */
   private boolean preview = false;
   private String title;
   /**
    * The field is named with a capital letter; isSection and setSection are its accessors.
    */
   private boolean Section = false;
   /**
    * Kept as one raw String; no parsing or validation happens here.
    */
   private String customLessString;
   /**
    * Starts false and is set separately from customLessString, with no check that the two agree.
    */
   private boolean customLessOnly = false;
   private boolean resetLess = false;
   
   /**
    * Package-private like featuredArticleList, so code in this package can read or replace it
    * directly.
    */
   List<AdvertisementMetadata> ads;
   
   private String collectionName;
   /**
    * Matched to sectionIndexes by position only; nothing here checks that the two lists have the
    * same length.
    */
   private List<String> sectionTitles;
   /**
    * Boxed Integers, so a null entry is possible; this class adds or checks none.
    */
   private List<Integer> sectionIndexes;
   
   private String articleLayouts;
   private String pagedArticleUrl;
   private String documentDescription;
   /**
    * Opaque String passed through unchanged by getLm and setLm.
    */
   private String lm;
   
   List<FeaturedArticle> featuredArticleList;
   
   public List<AdvertisementMetadata> getAds() {
      return ads;
   }

   public void setAds(List<AdvertisementMetadata> ads) {
      this.ads = ads;
   }

   public String getDocumentUrl() {
      return documentUrl;
   }

   public void setDocumentUrl(String documentUrl) {
      this.documentUrl = documentUrl;
   }

   public List<PageMetadata> getPages() {
      return pages;
   }

   public void setPages(List<PageMetadata> pages) {
      this.pages = pages;
   }

   public List<ArticleData> getArticles() {
      return articles;
   }

   public void setArticles(List<ArticleData> articles) {
      this.articles = articles;
   }

   public Dimension getThumbSize() {
      return thumbSize;
   }

   public void setThumbSize(Dimension thumbSize) {
      this.thumbSize = thumbSize;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getServerVersion() {
      return serverVersion;
   }

   public void setServerVersion(String serverVersion) {
      this.serverVersion = serverVersion;
   }

   public boolean isSupportOffline() {
      return supportOffline;
   }

   public void setSupportOffline(boolean supportOffline) {
      this.supportOffline = supportOffline;
   }

   public boolean isPreview() {
      return preview;
   }

   public void setPreview(boolean preview) {
      this.preview = preview;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public boolean isSection() {
      return Section;
   }

   public void setSection(boolean section) {
      // No this is needed, because the field Section and the parameter section differ in case.
      Section = section;
   }

   public String getCustomLessString() {
      return customLessString;
   }

   public void setCustomLessString(String customLessString) {
      this.customLessString = customLessString;
   }

   public boolean isCustomLessOnly() {
      return customLessOnly;
   }

   public void setCustomLessOnly(boolean customLessOnly) {
      this.customLessOnly = customLessOnly;
   }

   public boolean isResetLess() {
      return resetLess;
   }

   public void setResetLess(boolean resetLess) {
      this.resetLess = resetLess;
   }

   public String getCollectionName() {
      return collectionName;
   }

   public void setCollectionName(String collectionName) {
      this.collectionName = collectionName;
   }

   public List<String> getSectionTitles() {
      return sectionTitles;
   }

   public void setSectionTitles(List<String> sectionTitles) {
      this.sectionTitles = sectionTitles;
   }

   public List<Integer> getSectionIndexes() {
      return sectionIndexes;
   }

   public void setSectionIndexes(List<Integer> sectionIndexes) {
      this.sectionIndexes = sectionIndexes;
   }

   public String getArticleLayouts() {
      return articleLayouts;
   }

   public void setArticleLayouts(String articleLayouts) {
      this.articleLayouts = articleLayouts;
   }

   public String getPagedArticleUrl() {
      return pagedArticleUrl;
   }

   public void setPagedArticleUrl(String pagedArticleUrl) {
      this.pagedArticleUrl = pagedArticleUrl;
   }

   public List<FeaturedArticle> getFeaturedArticleList() {
      return featuredArticleList;
   }

   public void setFeaturedArticleList(List<FeaturedArticle> featuredArticleList) {
      this.featuredArticleList = featuredArticleList;
   }

   public String getDocumentDescription() {
      return documentDescription;
   }

   /**
    * The parameter is named description, but it fills documentDescription, which
    * getDocumentDescription returns.
    */
   public void setDocumentDescription(String description) {
      this.documentDescription = description;
   }
   public String getLm() {
      return lm;
   }

   public void setLm(String lm) {
      this.lm = lm;
   }

}
