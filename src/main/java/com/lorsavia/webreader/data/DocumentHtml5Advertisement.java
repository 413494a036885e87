/*
 * Holds the settings of one HTML5 advertisement attached to a document as a plain serializable
 * bean: the owning document, a start page, tracking and link values, size bounds and a set of
 * asset files. It has no logic, so values are stored and returned exactly as given. The public
 * string constants spell the property names of these fields, one for each field except the id and
 * the document.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Set;

/**
 * HTML5 advertisement configured for a particular document
 */
public class DocumentHtml5Advertisement implements Serializable {

	/**
	 * Each constant equals its field's name, except ASSETS, whose field is
	 * html5AdvertisementAssets.
	 */
	public static final String START_PAGE = "startPage";
	public static final String TRACKING_ID = "trackingId";
	public static final String MIN_WIDTH = "minWidth";
	public static final String MAX_WIDTH = "maxWidth";
	public static final String MIN_HEIGHT = "minHeight";
	public static final String MAX_HEIGHT = "maxHeight";
	public static final String ASSETS = "assets";
	public static final String SOURCE_REPLICA_PAGE = "sourceReplicaPage";
	public static final String LINK_HREF = "linkHref";
	public static final String ADVERTISEMENT_NAME = "advertisementName";
	
	/**
	 * A boxed Integer, so it reads null until an id is set, unlike the int ids of the neighbouring
	 * key classes.
	 */
	private Integer html5AdvertisementId;
	private Documents document;
	private String startPage;
	private String trackingId;
	private String advertisementName;
	private Integer sourceReplicaPage;
	private String linkHref;
	/**
	 * The four size bounds are boxed, so null means unset; nothing here checks that a minimum
	 * stays at or below its maximum.
	 */
	private Integer minWidth;
	private Integer maxWidth;
	private Integer minHeight;
	private Integer maxHeight;
	/**
	 * The set is stored and returned by reference; each asset's back reference is set separately
	 * through Html5AdvertisementAsset.setHtml5Advertisement, not by this setter.
	 */
	private Set<Html5AdvertisementAsset> html5AdvertisementAssets;
	
	public Documents getDocument() {
		return document;
	}
	public void setDocument(Documents document) {
		this.document = document;
	}
	public Integer getHtml5AdvertisementId() {
		return html5AdvertisementId;
	}
	public void setHtml5AdvertisementId(Integer html5AdvertisementId) {
		this.html5AdvertisementId = html5AdvertisementId;
	}
	public String getStartPage() {
		return startPage;
	}
	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}
	public Integer getMinWidth() {
		return minWidth;
	}
	public void setMinWidth(Integer minWidth) {
		this.minWidth = minWidth;
	}
	public Integer getMaxWidth() {
		return maxWidth;
	}
	public void setMaxWidth(Integer maxWidth) {
		this.maxWidth = maxWidth;
	}
	public Integer getMinHeight() {
		return minHeight;
	}
	public void setMinHeight(Integer minHeight) {
		this.minHeight = minHeight;
	}
	public Integer getMaxHeight() {
		return maxHeight;
	}
	public void setMaxHeight(Integer maxHeight) {
		this.maxHeight = maxHeight;
	}

	public Set<Html5AdvertisementAsset> getHtml5AdvertisementAssets() {
		return html5AdvertisementAssets;
	}
	public void setHtml5AdvertisementAssets(
			Set<Html5AdvertisementAsset> html5AdvertisementAssets) {
		this.html5AdvertisementAssets = html5AdvertisementAssets;
	}
	public String getTrackingId() {
		return trackingId;
	}
	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}
	public String getAdvertisementName() {
		return advertisementName;
	}
	/**
	 * The parameter is named displayName but fills advertisementName.
	 */
	public void setAdvertisementName(String displayName) {
		this.advertisementName = displayName;
	}
	public Integer getSourceReplicaPage() {
		return sourceReplicaPage;
	}
	public void setSourceReplicaPage(Integer sourceReplicaPage) {
		this.sourceReplicaPage = sourceReplicaPage;
	}
	
	public String getLinkHref() {
		return linkHref;
	}
	public void setLinkHref(String linkHref) {
		this.linkHref = linkHref;
	}


}
