/*
 * Carries what the view needs for one page: its number and folio label, image and thumbnail URLs,
 * article ids, spread, image size and share URL. It also holds separate unprefixed and landscape
 * lists of LinkData, media and popup MediaData. Every accessor stores or returns the exact object
 * it is given, so lists and arrays are shared with the caller and a change on either side is
 * visible to both.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.webreader.util.Dimension;

import java.io.Serializable;
import java.util.List;

public class PageMetadata extends WSBase implements Serializable{
    private String folio;
    /**
     * media, links and the landscape and popup lists have package access, so code in this package
     * can assign them without using the setters.
     */
    List<MediaData> media;
    private int pageNumber;
    private String image;
    private String imageLow;
    private String tnImage;
    private String tnImage2;
    private String[] articleIds;
    private Integer[] spread;
    private Dimension imageSize;
    /**
     * links and landscapeLinks are independent, so setting one never fills or clears the other.
     * The same holds for media and landscapeMedia, and for popups and landscapePopups.
     */
    List<LinkData> links;
    List<LinkData> landscapeLinks;
    List<MediaData> landscapeMedia;
    List<MediaData> landscapePopups;
    List<MediaData> popups;
    /**
     * This flag is stored, not computed. setLinks does not change it, so a caller that sets links
     * must also call setHasLinks to keep the two consistent.
     */
    private boolean hasLinks;
    private String shareUrl;


    public List<MediaData> getMedia() {
        return media;
    }

    public void setMedia(List<MediaData> media) {
        this.media = media;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int number) {
        this.pageNumber = number;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageLow() {
        return imageLow;
    }

    public void setImageLow(String imageLow) {
        this.imageLow = imageLow;
    }

    public String getTnImage() {
        return tnImage;
    }

    public void setTnImage(String tnImage) {
        this.tnImage = tnImage;
    }

    public String getTnImage2() {
        return tnImage2;
    }

    public void setTnImage2(String tnImage2) {
        this.tnImage2 = tnImage2;
    }

    public void setArticleIds(String[] articleIds) {
        this.articleIds = articleIds;
    }

    public String[] getArticleIds() {
        return articleIds;
    }

    public void setSpread(Integer[] spread) {
        this.spread = spread;
    }

    /**
     * Returns the stored array itself, so writing into it changes this page's spread.
     * getArticleIds behaves the same way.
     */
    public Integer[] getSpread() {
        return spread;
    }

    public void setImageSize(Dimension imageSize) {
        this.imageSize = imageSize;
    }

    public Dimension getImageSize() {
        return imageSize;
    }

    public List<LinkData> getLinks() {
        return links;
    }

    public void setLinks(List<LinkData> pageLinks) {
        this.links = pageLinks;
    }

    public List<LinkData> getLandscapeLinks() {
        return landscapeLinks;
    }

    public void setLandscapeLinks(List<LinkData> landscapeLinks) {
        this.landscapeLinks = landscapeLinks;
    }

    public List<MediaData> getLandscapeMedia() {
        return landscapeMedia;
    }

    public void setLandscapeMedia(List<MediaData> landscapeMedia) {
        this.landscapeMedia = landscapeMedia;
    }

    public void setPopups(List<MediaData> media){
        this.popups = media;
    }

    public List<MediaData> getPopups(){
        return popups;
    }

    public void setLandscapePopups(List<MediaData> media){
        this.landscapePopups= media;
    }

    public List<MediaData> getLandscapePopups(){
        return landscapePopups;
    }

    public boolean getHasLinks() {
        return hasLinks;
    }

    public void setHasLinks(boolean hasLinks) {
        this.hasLinks = hasLinks;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
