/*
 * Response holder for one collection, gathering display texts, several link strings, subscriber
 * and login details and the list of its documents as DocumentMetadata entries. Every member is a
 * plain field with a getter and setter, and nothing checks or links the values, so the caller
 * decides which ones to fill. A few fields start with defaults: authenticationType is null, mobile
 * app sharing is on and the subscription validation frequency is 3600. Unlike the article
 * responses, the collection is identified by a String here, not by a Collections value.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.webreader.view.data.DocumentDetails;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class CollectionMetadata extends WSBase implements Serializable {
   
   /**
    * Plain String name or key of the collection, not the Collections type used by ArticleMetadata
    * and ArticlesMetadata.
    */
   private String collection; 
   private String title;
   private String shortTitle;
   private String description;
   private String subscribeUrl;
	private String digitalSupportUrl;
	private String mobileCommerceUrl;
	private String manageAccountUrl;

	private String publisherInfo;
	private String contactUs;
	/**
	 * Primitive, so it reads false until setCurrentInAppSubscriber is called.
	 */
	private	boolean currentInAppSubscriber;
	/**
	 * Stays null until set, so readers of getAuthenticationType must allow for no login type.
	 */
	private DocumentDetails.LOGIN_TYPE authenticationType = null;
	private String fannedCoversImage;
	private String searchUrl;
   
   /**
    * Copied by the caller into this response and never derived here.
    */
   private String subscriberId;
	
	/**
	 * One DocumentMetadata per document in the collection, stored as given with no copy or
	 * ordering applied.
	 */
	private List<DocumentMetadata> documents;
	/**
	 * The array is stored by reference, so later changes the caller makes to its elements show in
	 * this response.
	 */
	private String[] suppressedLinks;
	private String feedsNavigationUrl;
   /**
    * Frequency with which a subscription should be validated.
    */
   private Long subscriptionValidationFrequency = (long) 3600;
   
   
   /**
    * Kept as a String and never parsed in this class, so any numeric meaning is up to the code
    * that reads it.
    */
   private String bpaAccessTimeout;
   private boolean useGrid;
   /**
    * Details of one document kept apart from the documents list; nothing here checks that it
    * appears in that list.
    */
   private DocumentDetails latestDocumentDetails;
   
   // Mobile App Sharing flag
   private boolean mobileAppSharingEnabled = true;
   
   
   public String getCollection() {
      return collection;
   }
   public void setCollection(String collection) {
      this.collection = collection;
   }
   public String getTitle() {
      return title;
   }
   public void setTitle(String title) {
      this.title = title;
   }
   public String getShortTitle() {
      return shortTitle;
   }
   public void setShortTitle(String shortTitle) {
      this.shortTitle = shortTitle;
   }
   public String getSubscribeUrl() {
      return subscribeUrl;
   }
   public void setSubscribeUrl(String subscribeUrl) {
      this.subscribeUrl = subscribeUrl;
   }
   public List<DocumentMetadata> getDocuments() {
      return documents;
   }
   public void setDocuments(List<DocumentMetadata> documents) {
      this.documents = documents;
   }
   public String getDescription() {
      return description;
   }
   public void setDescription(String description) {
      this.description = description;
   }
   public String getDigitalSupportUrl() {
      return digitalSupportUrl;
   }
   public void setDigitalSupportUrl(String digitalSupportUrl) {
      this.digitalSupportUrl = digitalSupportUrl;
   }     
   public void setSubscriberId(String subscriberId) {
      this.subscriberId = subscriberId;
   }
   public String getSubscriberId() {
      return subscriberId;
   }
   public String getMobileCommerceUrl() {
      return mobileCommerceUrl;
   }
   /**
    * The parameter is named mobileCommerceApp, but it is stored as the mobile commerce URL.
    */
   public void setMobileCommerceUrl(String mobileCommerceApp) {
      this.mobileCommerceUrl = mobileCommerceApp;
   }
	public void setManageAccountUrl(String manageAccountUrl) {
		this.manageAccountUrl = manageAccountUrl;
	}
	public String getManageAccountUrl() {
		return manageAccountUrl;
	}
	public String getPublisherInfo() {
		return publisherInfo;
	}
	public void setPublisherInfo(String publisherInfo) {
		this.publisherInfo = publisherInfo;
	}
	public String getContactUs() {
		return contactUs;
	}
	public void setContactUs(String contactUs) {
		this.contactUs = contactUs;
	}
	public void setCurrentInAppSubscriber(boolean currentInAppSubscriber) {
	   this.currentInAppSubscriber = currentInAppSubscriber;
	}
	public boolean isCurrentInAppSubscriber() {
      return currentInAppSubscriber;
   }
   public void setAuthenticationType(DocumentDetails.LOGIN_TYPE authenticationType) {
      this.authenticationType = authenticationType;
   }
	public DocumentDetails.LOGIN_TYPE getAuthenticationType() {
      return authenticationType;
   }
	public String[] getSuppressedLinks() {
	   return suppressedLinks;
	}
	public void setSuppressedLinks(String[] suppressedLinks) {
	   this.suppressedLinks = suppressedLinks;
	}
   public void setFannedCoversImage(String fannedCoversImage) {
      this.fannedCoversImage = fannedCoversImage;
   }
   public String getFannedCoversImage() {
      return fannedCoversImage;
   }
   public String getFeedsNavigationUrl() {
      return feedsNavigationUrl;
   }
   public void setFeedsNavigationUrl(String feedsNavigationUrl) {
      this.feedsNavigationUrl = feedsNavigationUrl;
   }
   public void setBpaAccessTimeout(String bpaAccessTimeout) {
      this.bpaAccessTimeout = bpaAccessTimeout;
   }
   public String getBpaAccessTimeout() {
      return bpaAccessTimeout;
   }
   /**
    * Returns 3600 when no setter call has replaced it; a null passed to the setter is returned as
    * null.
    */
   public Long getSubscriptionValidationFrequency() {
      return subscriptionValidationFrequency;
   }
   /**
    * Takes a boxed Long, so null is accepted and overrides the 3600 default.
    */
   public void setSubscriptionValidationFrequency(
         Long subscriptionValidationFrequency) {
      this.subscriptionValidationFrequency = subscriptionValidationFrequency;
   }
	public boolean isUseGrid() {
		return useGrid;
	}
	public void setUseGrid(boolean useGrid) {
		this.useGrid = useGrid;
	}
	public DocumentDetails getLatestDocumentDetails() {
		return latestDocumentDetails;
	}
	public void setLatestDocumentDetails(DocumentDetails latestDocumentDetails) {
		this.latestDocumentDetails = latestDocumentDetails;
	}
	/**
	 * Starts true, so sharing stays enabled unless setMobileAppSharingEnabled(false) is called.
	 */
	public boolean isMobileAppSharingEnabled() {
		return mobileAppSharingEnabled;
	}
	public void setMobileAppSharingEnabled(boolean mobileAppSharingEnabled) {
		this.mobileAppSharingEnabled = mobileAppSharingEnabled;
	}
	/**
	 * The parameter spells URL in capitals, but it fills the searchUrl field that getSearchUrl
	 * returns.
	 */
	public void setSearchUrl(String searchURL) {
		this.searchUrl = searchURL;
	}
	public String getSearchUrl() {
		return searchUrl;
	}
	
}
