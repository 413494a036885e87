/*
 * The list field holds the same type, so one class serves both as a single advertisement and as
 * the envelope that carries several. Status and message come from WSBase. Nothing stops a list
 * entry from holding a list of its own.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

/**
 * An advertisement: its image, link and tracking id. A request for all ads gives the list.
 */
public class AdvertisementMetadata extends WSBase {

    /**
     * Null until set. The getter returns the stored list itself, so changes made through it show
     * here.
     */
    private List<AdvertisementMetadata> advertisements;
    private String imageLink;
    private String url;
    /**
     * Kept as a string, so any size format is left to the caller to parse.
     */
    private String size;
    private String trackingId;

    public AdvertisementMetadata() {
    }

    public List<AdvertisementMetadata> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(List<AdvertisementMetadata> advertisements) {
        this.advertisements = advertisements;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }
}
