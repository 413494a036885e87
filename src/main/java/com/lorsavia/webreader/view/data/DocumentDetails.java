/*
 * Holds what a view needs to present one document: title and images, page count and starting page,
 * a modification value, cover size, an access-denied message, featured articles, referrers, and
 * sign-in and subscribe texts. Each value has a plain getter and setter, except the cover image.
 * The cover image is written both to its own field and to the thumbnail image kept by
 * DocumentMetadata, and it is read back from that thumbnail.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.util.data.ImageSize;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.MessageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentDetails extends DocumentMetadata implements Serializable {

    /**
     * The trailing numbers match each constant's ordinal(). Inserting or reordering constants
     * changes those ordinals.
     */
    public enum LOGIN_TYPE {
        NO_LOGIN,               //0
        SUBSCRIBER_LOGIN,       //1
        REFERRER_LOGIN,         //2
        ECOMMERCE_LOGIN,        //3
        ECOMMERCE_INAPP_LOGIN,  //4
        FREE_ECOMMERCE_LOGIN    //5
    }
    private String lgImage;
    private String title;
    private String image;
    private int initialPage;
    private int numPages;
    private String coverImage;
    private long modified;
    private ImageSize coverSize;
    private MessageData accessDeniedMsg;
    /**
     * Package-private with no initializer, so getFeaturedArticles returns null until
     * setFeaturedArticles is called.
     */
    List<FeaturedArticle> featuredArticles;
    /**
     * Null until setReferrers is called. Callers iterating getReferrers must allow for null rather
     * than an empty list.
     */
    private ArrayList<DocumentReferrer> referrers = null;
    /**
     * These four texts stay null unless set, so templates reading them get null for any that the
     * caller never filled.
     */
    private String signInButton = null;
    private String subscribeButton = null;
    private String subscribeLabel1 = null;
    private String subscribeLabel2 = null;
    /**
     * Starts true. It only becomes false through an explicit setFullIssue(false).
     */
    private boolean fullIssue = true;
    
    public String getLgImage() {
        return lgImage;
    }
    public void setLgImage(String lgImage) {
        this.lgImage = lgImage;
    }
    public int getInitialPage() {
        return initialPage;
    }
    public void setInitialPage(int initialPage) {
        this.initialPage = initialPage;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public int getNumPages() {     
        return numPages;
    }
    public void setNumPages(int numPages) {
        this.numPages = numPages;
    }
    public void setModified(long modified) {
        this.modified = modified;
    }
    public long getModified() {
        return modified;
    }
    public void setCoverSize(ImageSize coverSize) {
        this.coverSize = coverSize;
    }
    public ImageSize getCoverSize() {
        return coverSize;
    }
    public void setAccessDeniedMsg(MessageData accessDeniedMsg) {
        this.accessDeniedMsg = accessDeniedMsg;
    }
    public MessageData getAccessDeniedMsg() {
        return accessDeniedMsg;
    }
    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getReferrers.
     */
    public void setReferrers(ArrayList<DocumentReferrer> referrers) {
        this.referrers = referrers;
    }
    public ArrayList<DocumentReferrer> getReferrers() {
        return referrers;
    }
    public void setSignInButton(String signInButton) {
        this.signInButton = signInButton;
    }
    public String getSignInButton() {
        return signInButton;
    }
    public void setSubscribeButton(String subscribeButton) {
        this.subscribeButton = subscribeButton;
    }
    public String getSubscribeButton() {
        return subscribeButton;
    }
    public void setSubscribeLabel1(String subscribeLabel1) {
        this.subscribeLabel1 = subscribeLabel1;
    }
    public String getSubscribeLabel1() {
        return subscribeLabel1;
    }
    public void setSubscribeLabel2(String subscribeLabel2) {
        this.subscribeLabel2 = subscribeLabel2;
    }
    public String getSubscribeLabel2() {
        return subscribeLabel2;
    }
    public List<FeaturedArticle> getFeaturedArticles() {
        return featuredArticles;
    }
    public void setFeaturedArticles(List<FeaturedArticle> featuredArticles) {
        this.featuredArticles = featuredArticles;
    }

    /**
     * The same value also goes to the superclass thumbnail, which is where getCoverImage reads
     * from.
     */
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        this.setThumbnailImage(coverImage);
    }

    /**
     * Returns getThumbnailImage() rather than the coverImage field, so the result is whatever
     * DocumentMetadata holds as the thumbnail; setCoverImage writes that same slot.
     */
    public String getCoverImage() {
        return this.getThumbnailImage();
    }
    public boolean isFullIssue() {
        return fullIssue;
    }
    public void setFullIssue(boolean fullIssue) {
        this.fullIssue = fullIssue;
    }
}
