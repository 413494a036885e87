/*
 * Carries a batch of page descriptions for one document. Alongside them it holds document-level
 * data: last-modified time, URL, a two-dimensional array of link strings, the reading order, the
 * cover size, and flags for further pages and for low-resolution images. Every setter keeps the
 * reference it is handed without copying it.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.webreader.util.Dimension;

import java.util.List;

public class PagesMetadata extends WSBase {

    private long documentLastModified;
    /**
     * Backs both getPageMetadata/setPageMetadata and getPages/setPages, so the two pairs read and
     * replace the same list.
     */
    private List<PageMetadata> pages;
    private String[][] links;
    private String documentUrl;
    private int[] readingOrder;
    private Dimension coverSize;
    /**
     * The explicit false initializers match Java's defaults. morePages changes only through
     * setMorePages, whose parameter is named canParse.
     */
    private boolean morePages=false;
    private boolean hasLowResImages=false;

    public long getDocumentLastModified() {
        return documentLastModified;
    }

    public void setDocumentLastModified(long getDocumentLastModified) {
        this.documentLastModified = getDocumentLastModified;
    }

    public List<PageMetadata> getPageMetadata() {
        return pages;
    }

    public void setPageMetadata(List<PageMetadata> pageMetadata) {
        this.pages = pageMetadata;
    }

    public void setLinks(String[][] links) {
        this.links = links;
    }

    public String[][] getLinks() {
        return links;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setReadingOrder(int[] readingOrder) {
        this.readingOrder = readingOrder;
    }

    public int[] getReadingOrder() {
        return readingOrder;
    }

    public void setCoverSize(Dimension coverSize) {
        this.coverSize = coverSize;
    }

    public Dimension getCoverSize() {
        return coverSize;
    }

    public void setMorePages(boolean canParse) {
        this.morePages = canParse;
    }

    public boolean isMorePages() {
        return morePages;
    }

    public void setHasLowResImages(boolean hasLowResImages) {
        this.hasLowResImages = hasLowResImages;
    }

    /**
     * Reads the same field as isHasLowResImages, so the two getters always agree.
     */
    public boolean hasLowResImages() {
        return hasLowResImages;
    }

    public List<PageMetadata> getPages() {
        return pages;
    }

    public void setPages(List<PageMetadata> pages) {
        this.pages = pages;
    }

    public boolean isHasLowResImages() {
        return hasLowResImages;
    }
}
