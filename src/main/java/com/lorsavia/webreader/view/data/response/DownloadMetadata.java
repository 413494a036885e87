/*
 * Response holder for downloading one document: the document details, a cover image, the download
 * URLs and the subscriber the download is for.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.webreader.view.data.DocumentDetails;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DownloadMetadata extends WSBase implements Serializable {
	
   /**
    * Named issue, but it holds the DocumentDetails for the document being downloaded.
    */
   private DocumentDetails issue;
   private String coverImage;
	/**
	 * The array is kept by reference, so the caller's later changes to it show in this response.
	 */
	private String[] downloadUrls;
	private String subscriberId;
	
   
	public String[] getDownloadUrls() {
		return downloadUrls;
	}
	public void setDownloadUrls(String[] downloadUrls) {
		this.downloadUrls = downloadUrls;
	}
	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}
	public String getSubscriberId() {
		return subscriberId;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public void setIssue(DocumentDetails issue) {
      this.issue = issue;
   }
   public DocumentDetails getIssue() {
      return issue;
   }
	
}
