package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing the composite id of a gatefold page setting.
 * </p>
 */
public class ConfigGatefoldPagesId implements Serializable {

    /**
     * ID for the gatefold.
     */
    private int gatefoldId;

    /**
     * Document ID associated with the gatefold.
     */
    private int documentId;

    /**
     * Page ID for the gatefold page.
     */
    private int pageId;

    /**
     * State for the page.
     */
    private String state;

    /**
     * Default constructor.
     */
    public ConfigGatefoldPagesId() {
    }

    /**
     * Constructor with the gatefoldId, documentId and pageId as parms.
     * 
     * @param gatefoldId the gatefold ID
     * @param documentId the document ID
     * @param pageId the page ID
     */
    public ConfigGatefoldPagesId(int gatefoldId, int documentId, int pageId) {
        // The state stays null, so this id equals only ids with the same three numbers and a null
        // state.
        this.gatefoldId = gatefoldId;
        this.documentId = documentId;
        this.pageId = pageId;
    }

    /**
     * Constructor with the gatefoldId, documentId, pageId and state as parms.
     * 
     * @param gatefoldId the gatefold ID
     * @param documentId the document ID
     * @param pageId the page ID
     * @param state the page state
     */
    public ConfigGatefoldPagesId(int gatefoldId, int documentId, int pageId,
            String state) {
        this.gatefoldId = gatefoldId;
        this.documentId = documentId;
        this.pageId = pageId;
        this.state = state;
    }

    /**
     * @return the gatefoldId
     */
    public int getGatefoldId() {
        return gatefoldId;
    }

    /**
     * @param gatefoldId the gatefoldId to set
     */
    public void setGatefoldId(int gatefoldId) {
        // Like the other setters, this changes a field used by equals and hashCode; changing it
        // after the id is put in a HashSet or HashMap leaves the entry unreachable.
        this.gatefoldId = gatefoldId;
    }

    /**
     * @return the documentId
     */
    public int getDocumentId() {
        return documentId;
    }

    /**
     * @param documentId the documentId to set
     */
    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    /**
     * @return the pageId
     */
    public int getPageId() {
        return pageId;
    }

    /**
     * @param pageId the pageId to set
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Overrides the standard method to provide a definitive test of equality. Equality is
     * defined by having all fields in the business key equal.
     * 
     * @param other The instance to test for equality.
     * @return True if the business key fields are all equal.
     */
    @Override
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof ConfigGatefoldPagesId))
            return false;
        ConfigGatefoldPagesId castOther = (ConfigGatefoldPagesId) other;

        // State compares null-safely: two null states match, a null and a non-null state never do,
        // and non-null states must be equal strings, case included.
        return (this.getGatefoldId() == castOther.getGatefoldId())
                && (this.getDocumentId() == castOther.getDocumentId())
                && (this.getPageId() == castOther.getPageId())
                && ((this.getState() == castOther.getState()) || (this.getState() != null
                        && castOther.getState() != null && this.getState().equals(
                        castOther.getState())));
    }

    /**
     * Overrides the standard implementation of hash code value usage. Value will be
     * consistent when compared to other instances that test as equal.
     * 
     * @return A hash code value for this object.
     */
    @Override
    public int hashCode() {
        int result = 17;

        // Each field folds in as result = 37 * result + value, with int overflow wrapping
        // silently. For ids 1, 2, 3 and a null state: 629+1=630, 23310+2=23312, 862544+3=862547,
        // then 862547*37 = 31914239.
        result = 37 * result + this.getGatefoldId();
        result = 37 * result + this.getDocumentId();
        result = 37 * result + this.getPageId();
        // A null state adds 0, matching equals, which treats two null states as equal.
        result = 37 * result + (getState() == null ? 0 : this.getState().hashCode());
        return result;
    }
}
