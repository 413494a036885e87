/*
 * Represents one page by its id, file name, height, width and title, along with lists of its
 * links, popup cards, document pages and page sizes. Identity is the page id alone, since equals
 * and hashCode ignore every other field. Two Pages objects with the same id therefore count as the
 * same page in sets, in maps and in list lookups such as contains or indexOf.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pages implements Serializable {
    private int pageId;
    private String filename;
    private float h;
    private float w;
    private String title;
    private List<Links> links = new ArrayList<Links>(0);
    /**
     * Built without an initial capacity, unlike the other three lists; all four start empty rather
     * than null.
     */
    private List<ConfigPopupcards> popupcards = new ArrayList<ConfigPopupcards>();
    private List<DocumentPages> documentPages = new ArrayList<DocumentPages>(0);
    private List<PageSizes> pageSizes = new ArrayList<PageSizes>(0);

    public Pages() {
    }

    /**
     * Sets only the id and size, so filename and title stay null and the lists stay empty.
     */
    public Pages(final int pageId, final float h, final float w) {
        this.pageId = pageId;
        this.h = h;
        this.w = w;
    }

    /**
     * The given links list is stored as is, so passing null replaces the empty default.
     */
    public Pages(final int pageId, final String filename, final float h, final float w, final String title,
            final List<Links> links) {
        this.pageId = pageId;
        this.filename = filename;
        this.h = h;
        this.w = w;
        this.title = title;
        this.links = links;
    }

    public int getPageId() {
        return this.pageId;
    }

    public void setPageId(final int pageId) {
        this.pageId = pageId;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public List<Links> getLinks() {
        return this.links;
    }

    public void setLinks(final List<Links> links) {
        this.links = links;
    }

    public List<ConfigPopupcards> getPopupcards() {
        return this.popupcards;
    }

    public void setPopupcards(List<ConfigPopupcards> popupcards) {
        this.popupcards = popupcards;
    }

    public void setDocumentPages(List<DocumentPages> documentPages) {
        this.documentPages = documentPages;
    }

    public List<DocumentPages> getDocumentPages() {
        return documentPages;
    }

    @Override
    public boolean equals(final Object other) {
        // instanceof is false for null, so equals(null) returns false. An instance of a subclass
        // with the same id also matches.
        return other instanceof Pages && this.pageId == ((Pages) other).getPageId();
    }

    @Override
    public int hashCode() {
        // Returning the id itself puts equal pages in the same bucket. Changing pageId while the
        // object is in a hash set makes it unreachable there.
        return pageId;
    }

    public void setPageSizes(List<PageSizes> pageSizes) {
        this.pageSizes = pageSizes;
    }

    public List<PageSizes> getPageSizes() {
        return pageSizes;
    }
}
