/*
 * Records one file path belonging to an HTML5 advertisement, with its own int id and a reference
 * back to that advertisement.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Assets used by an HTML5 advertisement
 */
public class Html5AdvertisementAsset implements Serializable {

	
	private int html5AdvertisementAssetId;
	private String path;
	/**
	 * Setting this does not add the asset to the advertisement's asset set, so both sides must be
	 * set separately.
	 */
	private DocumentHtml5Advertisement html5Advertisement;
	
	public int getHtml5AdvertisementAssetId() {
		return html5AdvertisementAssetId;
	}
	public void setHtml5AdvertisementAssetId(int html5AdvertisementAssetId) {
		this.html5AdvertisementAssetId = html5AdvertisementAssetId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public DocumentHtml5Advertisement getHtml5Advertisement() {
		return html5Advertisement;
	}
	public void setHtml5Advertisement(
			DocumentHtml5Advertisement html5Advertisement) {
		this.html5Advertisement = html5Advertisement;
	}
	
}
