/*
 * Response holder describing one document: its identity, titles, images, several URLs, article
 * list and a set of flags for access, login type, mobile commerce, paging and replica status. Each
 * member is a field with plain accessors, and nothing keeps the fields consistent with each other.
 * The replica flags each have accessors in two bean naming styles that all read or write one
 * shared field, so either style can be used to bind them.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.view.data.DocumentDetails;

import java.util.List;

@SuppressWarnings("serial")
public class DocumentMetadata extends WSBase {

   /**
    * Stored as given; hasArticles is a separate flag and is not derived from this list.
    */
   private List<ArticleData> articles;
   private String description;
   /**
    * Primitive int, so it reads 0 until setDocumentId is called.
    */
   private int documentId;
   private String shortTitle;
   private boolean subEnabled;
   private String thumbnailImage;
   private String lgImage;
   private String url;
   private String navigatorUrl;
   private String searchUrl;
   /**
    * A String that this class never parses or checks.
    */
   private String digitalPublishDate;
   // flag indicating if current subscriber is authorized
   private Boolean authorized = false;
   /**
    * Null until set, meaning no login type has been chosen for the document.
    */
   private DocumentDetails.LOGIN_TYPE loginType = null;
   private boolean mobileCommerceEnabled;
   private boolean freeMobileCommerceEnabled;
   private boolean usePagedArticles;
   
   private boolean refUrlEnabled;

   public String getShortTitle() {
      return shortTitle;
   }

   public void setShortTitle(String shortTitle) {
      this.shortTitle = shortTitle;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public List<ArticleData> getArticles() {
      return articles;
   }

   public void setArticles(List<ArticleData> articles) {
      this.articles = articles;
   }

   public int getDocumentId() {
      return documentId;
   }

   public void setDocumentId(int documentId) {
      this.documentId = documentId;
   }

   public void setThumbnailImage(String thumbnailImage) {
      this.thumbnailImage = thumbnailImage;
   }

   public String getThumbnailImage() {
      return thumbnailImage;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getUrl() {
      return url;
   }
   
   /**
    * The boxed field starts false, and the setter only takes a primitive, so the unboxing here
    * never meets null.
    */
   public boolean isAuthorized() {
      return authorized;
   }

   /**
    * The parameter name hasAccess fills the authorized flag read by isAuthorized.
    */
   public void setAuthorized(boolean hasAccess) {
      this.authorized = hasAccess;
   }

   public DocumentDetails.LOGIN_TYPE getLoginType() {
      return loginType;
   }

   public void setLoginType(DocumentDetails.LOGIN_TYPE loginType) {
      this.loginType = loginType;
   }

   public String getNavigatorUrl() {
      return navigatorUrl;
   }

   public void setNavigatorUrl(String navigatorUrl) {
      this.navigatorUrl = navigatorUrl;
   }

   public void setMobileCommerceEnabled(boolean mobileCommerceEnabled){
	   this.mobileCommerceEnabled = mobileCommerceEnabled;
   }

	public boolean isMobileCommerceEnabled() {
		return mobileCommerceEnabled;
	}
	
	public void setFreeMobileCommerceEnabled(boolean freeMobileCommerceEnabled){
      this.freeMobileCommerceEnabled = freeMobileCommerceEnabled;
   }

   public boolean isFreeMobileCommerceEnabled() {
      return freeMobileCommerceEnabled;
   }
	
	public void setDigitalPublishDate(String digitalPublishDate) {
      this.digitalPublishDate = digitalPublishDate;
   }

   public String getDigitalPublishDate() {
      return digitalPublishDate;
   }
   
   /* accessors in both bean naming styles for the 'isNonReplica' attribute */
   private boolean isNonReplica;
   /**
    * Reads the same field as getIsNonReplica; the two differ only in bean naming.
    */
   public boolean isNonReplica() {
      return isNonReplica;
   }

   public boolean getIsNonReplica()
   {
      return isNonReplica;
   }

   /**
    * Writes the same field as setNonReplica, so the last call of either wins.
    */
   public void setIsNonReplica(boolean isNonReplica)
   {
      this.isNonReplica = isNonReplica;
   }
   
   public void setNonReplica(boolean isNonReplica)
   {
      this.isNonReplica = isNonReplica;
   }
   /**
    * Primitive flag, false until set; its effect on articles lies outside this class.
    */
   public boolean isUsePagedArticles() {
      return usePagedArticles;
   }

   public void setUsePagedArticles(boolean usePagedArticles) {
      this.usePagedArticles = usePagedArticles;
   }
   
   /* accessors in both bean naming styles for the 'isReplica' attribute */
   private boolean isReplica;
   /**
    * A separate field from isNonReplica, and nothing here keeps the two opposite, so both can be
    * true or both false.
    */
   public boolean isReplica() {
      return isReplica;
   }

   public boolean getIsReplica()
   {
     return isReplica;
   }

   /**
    * Writes the same field as setReplica, so the last call of either decides the value.
    */
   public void setIsReplica(boolean isReplica)
   {
     this.isReplica = isReplica; 
   }
   
   public void setReplica(boolean isReplica)
   {
     this.isReplica = isReplica; 
   }
   
   /**
    * Set on its own and not checked against the articles list, so it can say true while that list
    * is null or empty.
    */
   private boolean hasArticles;
   public void setHasArticles(boolean hasArticles) {
      this.hasArticles = hasArticles;
   }

   public boolean isHasArticles() {
      return hasArticles;
   }

   public String getLgImage() {
      return lgImage;
   }

   public void setLgImage(String lgImage) {
      this.lgImage = lgImage;
   }

   public void setSearchUrl(String searchUrl) {
      this.searchUrl = searchUrl;
   }

   public String getSearchUrl() {
      return searchUrl;
   }

   /**
    * Primitive flag, false until setSubEnabled is called.
    */
   public boolean isSubEnabled() {
      return subEnabled;
   }

   public void setSubEnabled(boolean subEnabled) {
      this.subEnabled = subEnabled;
   }

   public boolean isRefUrlEnabled() {
      return refUrlEnabled;
   }

   public void setRefUrlEnabled(boolean refUrlEnabled) {
      this.refUrlEnabled = refUrlEnabled;
   }

}
