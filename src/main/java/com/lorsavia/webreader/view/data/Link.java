/*
 * Turns a stored Links record into a view-ready link: position and size are scaled by a zoom
 * level, and href, target and alt depend on whether the link points inside the document or outside
 * it. Instances come from createInternalLink or createExternalLink. Each runs the protected
 * constructor, which copies alt and scales the geometry, then private setters fill href and
 * target. needCustomizeFolio lets callers check beforehand whether an internal link's alt holds
 * the folio pattern. PageLink reuses the constructor but none of the setters.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.DocumentPages;
import com.lorsavia.webreader.data.Links;
import com.lorsavia.webreader.util.DataWrapper;
import com.lorsavia.webreader.util.ScaleUtils;
import com.lorsavia.webreader.util.StringPattern;

import java.io.Serializable;

public class Link implements Serializable {

    private static final long serialVersionUID = 801791967489214217L;
    private float adjH;
    private float adjW;
    private String alt;
    private String href;
    private String target;
    private int x;
    private int y;
    private int zoom;
    private int w;
    private int h;

    private Links link;

    private String targetFolio;
    private int targetPageNumber;

    /**
     * Only a link type equal to "internal", ignoring case, is tested against folioPattern; every
     * other type returns false without looking at alt. A null link or null link type makes the
     * first call throw NullPointerException.
     */
    public static boolean needCustomizeFolio(Links link){
        if("internal".equalsIgnoreCase(link.getLinkType().getLinkType())) {
            return StringPattern.isPatternMatched(StringPattern.folioPattern, link.getAlt());
        } else {
            return false;
        }
    }
    
    /**
     * u1 is not used here. folio only decides whether alt is rewritten; targetFolio comes from
     * destinationPage instead. For destination page 12, href becomes
     * "javascript:internalLinkToPage('12');", the target falls back to "_self" when none is given,
     * and targetPageNumber is 12.
     */
    public static Link createInternalLink(DocumentPages destinationPage, Links link, String u1, String folio, int zoom, String linkTarget) {
        Link dtoLink = new Link(link, zoom);
        int pageNumber = destinationPage.getPageNumber();
        dtoLink.setInternalHref(pageNumber);
        dtoLink.setInternalTarget(linkTarget);
        dtoLink.setInternalAlt(pageNumber, folio, link.getAlt());
        dtoLink.setTargetPageNumber(pageNumber);
        dtoLink.setTargetFolio(destinationPage.getFolio());
        return dtoLink;
    }

    private void setInternalAlt(int pageNumber, String folio, String alt) {
        // The folio pattern in alt is replaced with the page number, not with the folio text. When
        // folio is empty, alt keeps the value the constructor copied from the record.
        if(DataWrapper.isNotEmpty(folio)){
            this.alt = StringPattern.replaceWithPattern(StringPattern.folioPattern, alt, pageNumber+"");
        }
    }

    private void setInternalTarget(String linkTarget) {
        // With no target given, an internal jump stays in the current window.
        if (!DataWrapper.isNotEmpty(linkTarget)) {
            linkTarget = "_self";
        }
        this.target = linkTarget;        
    }

    private void setInternalHref(int pageNumber) {
        this.href = "javascript:internalLinkToPage('" + pageNumber + "');";
    }

    private void setTargetPageNumber(int pageNumber) {
        this.targetPageNumber = pageNumber;
    }

    private void setTargetFolio(String folio) {
        this.targetFolio = folio;
    }

    /**
     * folio is not used. href starts as the record's external URL with both placeholder patterns
     * filled from u1. The target is chosen in setExternalTarget.
     */
    public static Link createExternalLink(Links link, String u1, String folio, int zoom, String linkTarget) {
        Link dtoLink = new Link(link, zoom);
        dtoLink.setExternalHref(link.getExternalUrl(), u1);
        dtoLink.setExternalTarget(link.getExternalUrl(), linkTarget);

        return dtoLink;
    }

    private void setExternalTarget(String externalUrl, String linkTarget) {        
        // The default depends on the URL: "javascript:doX()" gets "_self", so the script runs in
        // the current page, while any other URL gets "_blank". In this branch externalUrl must be
        // non-null.
        if (!DataWrapper.isNotEmpty(linkTarget)) {
            if (externalUrl.startsWith("javascript:")) {
                linkTarget = "_self";
            } else {
                linkTarget = "_blank";
            }
        }
        this.target = linkTarget;
    }

    private void setExternalHref(String externalUrl, String u1) {
        this.href = externalUrl;
                
        // Both the u1 pattern and the tracking pattern are filled with the same u1 value, in this
        // order. Unlike PopupLink, this substitution runs even when u1 is empty.
        this.href = StringPattern.replaceWithPattern(StringPattern.u1Pattern, this.href, u1);
        this.href = StringPattern.replaceWithPattern(StringPattern.trackingPattern, this.href, u1);
    }

    

    

    

    /**
     * The record is stored before the null check; a null link throws IllegalArgumentException
     * before anything else is read. x, y, w and h are the record's raw values, each scaled by
     * zoom. adjW and adjH scale the differences W − X and H − Y instead, so a record with X=10 and
     * W=60 feeds 50 into the scaling for adjW but 60 for w.
     */
    protected Link(Links link, int zoom) {
        
        this.link = link;
        if (link == null) throw new IllegalArgumentException("link can not be null");
        this.zoom = zoom;
        
        
        this.alt = link.getAlt();

        this.x = ScaleUtils.scaleDimensionByZoom(link.getX(), zoom);
        this.y = ScaleUtils.scaleDimensionByZoom(link.getY(), zoom);
        this.w = ScaleUtils.scaleDimensionByZoom(link.getW(), zoom);
        this.h = ScaleUtils.scaleDimensionByZoom(link.getH(), zoom);

        this.adjW = ScaleUtils.scaleDimensionByZoom(link.getW() - link.getX(), zoom);
        this.adjH = ScaleUtils.scaleDimensionByZoom(link.getH() - link.getY(), zoom);

        
    }

    public float getAdjH() {
        return adjH;
    }

    public float getAdjW() {
        return adjW;
    }

    public String getAlt() {
        return alt;
    }

    /**
     * A missing color or style is reported as "0", so templates always receive a string.
     */
    public String getColor() {
        return link.getColor() == null ? "0" : link.getColor();
    }

    public int getH() {
        return h;
    }

    public String getHref() {
        return href;
    }

    /**
     * These values are read live from the stored record, so they follow any later change to that
     * record.
     */
    public int getLinkId() {
        return link.getLinkId();
    }

    public String getLinkType() {
        return link.getLinkType().getLinkType();
    }

    public String getStyle() {
        return link.getStyle() == null ? "0" : link.getStyle();
    }

    public String getTarget() {
        return target;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZoom() {
        return zoom;
    }
    
    public int getTargetPageNumber() {
        return targetPageNumber;
    }
    
    public String getTargetFolio() {
        return targetFolio;
    }
}
