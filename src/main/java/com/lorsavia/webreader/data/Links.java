/*
 * Models a rectangular link area on a page, placed by x, y, width and height floats, that leads
 * either to an external URL or to a destination Pages object. createExternalLink keeps the
 * caller's LinkTypes and URL, while createInternalLink fixes the type id to 2 and sets the
 * destination page. isInternalLink tells the two kinds apart by that id alone. The pages list
 * names the pages the link appears on and is kept by reference, not copied.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Links implements Serializable {

    /**
     * Null until an id is assigned, so a newly built link has no id.
     */
    private Integer linkId = null;
    private LinkTypes linkType;
    private String externalUrl;
    private float x;
    private float y;
    private float h;
    private float w;
    private String alt;
    private String color;
    private String style;
    private List<Pages> pages = new ArrayList<Pages>(0);
    private Pages destinationPage;
    /**
     * Only a flag: no method in this class filters or skips links by it.
     */
    private boolean deleted = false;

    /**
     * Sets no destination page, so the result counts as internal only if the caller passes a type
     * whose id is 2.
     */
    public static Links createExternalLink(LinkTypes linkType, String link, float x, float y, float h, float w,
            String alt, String color, String style, List<Pages> pages) {

        Links newLink = new Links();
        newLink.setLinkType(linkType);
        newLink.setExternalUrl(link);
        newLink.setX(x);
        newLink.setY(y);
        newLink.setH(h);
        newLink.setW(w);
        newLink.setAlt(alt);
        newLink.setColor(color);
        newLink.setStyle(style);
        newLink.setPages(pages);

        return newLink;
    }

    public static Links createInternalLink(Pages destinationPage, float x, float y, float h, float w, String alt,
            String color, String style, List<Pages> pages) {

        Links newLink = new Links();
        newLink.setDestinationPage(destinationPage);
        // link type 2 marks a link to a page inside the document
        newLink.setLinkType(new LinkTypes(2));
        newLink.setX(x);
        newLink.setY(y);
        newLink.setH(h);
        newLink.setW(w);
        newLink.setAlt(alt);
        newLink.setColor(color);
        newLink.setStyle(style);
        newLink.setPages(pages);

        return newLink;
    }

    public Links() {
    }

    public Integer getLinkId() {
        return linkId;
    }

    public void setLinkId(Integer linkId) {
        this.linkId = linkId;
    }

    public LinkTypes getLinkType() {
        return this.linkType;
    }

    public void setLinkType(final LinkTypes linkType) {
        this.linkType = linkType;
    }

    public String getExternalUrl() {
        return this.externalUrl;
    }

    public void setExternalUrl(final String url) {
        this.externalUrl = url;
    }

    public float getX() {
        return this.x;
    }

    public void setX(final float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(final float y) {
        this.y = y;
    }

    public float getH() {
        return this.h;
    }

    public void setH(final float h) {
        this.h = h;
    }

    public float getW() {
        return this.w;
    }

    public void setW(final float w) {
        this.w = w;
    }

    public String getAlt() {
        return this.alt;
    }

    public void setAlt(final String alt) {
        this.alt = alt;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(final String style) {
        this.style = style;
    }

    public List<Pages> getPages() {
        return this.pages;
    }

    public void setPages(final List<Pages> pages) {
        this.pages = pages;
    }

    public Pages getDestinationPage() {
        return this.destinationPage;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDestinationPage(final Pages destinationPage) {
        this.destinationPage = destinationPage;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isInternalLink() {
        // Reads the type id, so a link whose type was never set throws NullPointerException. It
        // does not look at destinationPage or externalUrl.
        return this.linkType.getLinkTypeId() == 2;
    }

    public float getArea() {
        // Width times height: w 10 and h 2.5 give 25, and a negative width gives a negative area.
        return w * h;
    }
}
