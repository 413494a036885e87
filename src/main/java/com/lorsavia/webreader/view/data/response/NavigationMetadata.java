/*
 * Carries navigation data for one document: a cover PageMetadata, a page count, a two-page-cover
 * flag, a last-modified value, the document URL and a table of NavigationRowMetadata rows. Every
 * accessor is a plain get or set with no checks, and the table list is stored by reference, so
 * caller changes stay visible.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

public class NavigationMetadata extends WSBase {

    private PageMetadata coverPage;
    private int pageCount;
    /**
     * pageCount and twoPageCover are independent stored values. Nothing here derives either one
     * from coverPage or from the table.
     */
    private boolean twoPageCover;

    private long documentLastModified;
    private String documentUrl;
    private List<NavigationRowMetadata> table;

    public long getDocumentLastModified() {
        return documentLastModified;
    }

    public void setDocumentLastModified(long documentLastModified) {
        this.documentLastModified = documentLastModified;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public void setTable(List<NavigationRowMetadata> table) {
        this.table = table;
    }

    public List<NavigationRowMetadata> getTable() {
        return table;
    }

    public void setCoverPage(PageMetadata coverPage) {
        this.coverPage = coverPage;
    }

    public PageMetadata getCoverPage() {
        return coverPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setTwoPageCover(boolean twoPageCover) {
        this.twoPageCover = twoPageCover;
    }

    public boolean isTwoPageCover() {
        return twoPageCover;
    }

}
