/*
 * Stores one clipping that a portal member saved: its id, the member id and the document URL, plus
 * an optional page number, label and notes. The three-argument constructor fills the required
 * parts and leaves the optional ones null, while the six-argument one sets everything.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class PortalMemberClippings implements Serializable {
    /**
     * Primitive, so an unassigned id reads as 0.
     */
    private int clippingId;
    private String memberId;
    private String documentUrl;
    /**
     * An Integer rather than an int, so a missing page is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer page;
    private String label;
    private String notes;

    public PortalMemberClippings() {
    }

    public PortalMemberClippings(final int clippingId, final String memberId, final String documentUrl) {
        this.clippingId = clippingId;
        this.memberId = memberId;
        this.documentUrl = documentUrl;
    }

    public PortalMemberClippings(final int clippingId, final String memberId, final String documentUrl,
            final Integer page, final String label, final String notes) {
        this.clippingId = clippingId;
        this.memberId = memberId;
        this.documentUrl = documentUrl;
        this.page = page;
        this.label = label;
        this.notes = notes;
    }

    public int getClippingId() {
        return this.clippingId;
    }

    public void setClippingId(final int clippingId) {
        this.clippingId = clippingId;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public void setMemberId(final String memberId) {
        this.memberId = memberId;
    }

    public String getDocumentUrl() {
        return this.documentUrl;
    }

    public void setDocumentUrl(final String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public Integer getPage() {
        return this.page;
    }

    public void setPage(final Integer page) {
        this.page = page;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

}
