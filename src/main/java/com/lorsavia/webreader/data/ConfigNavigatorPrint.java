package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing the print settings of a document.
 * </p>
 */
public class ConfigNavigatorPrint implements Serializable {
    /**
     * Persistent ID for document.
     */
    private int documentId;

    /**
     * Current page limit to print for the document. Optional.
     */
    private Integer pageLimit;

    /**
     * Flag to indicate pretty-print option is enabled.
     */
    private Boolean prettyPrint;

    /**
     * Default constructor.
     */
    public ConfigNavigatorPrint() {
    }

    /**
     * Constructor with Document ID.
     */
    public ConfigNavigatorPrint(int documentId) {
        // pageLimit and prettyPrint stay null here; null means no value was configured, distinct
        // from a limit of 0 or false.
        this.documentId = documentId;
    }

    /**
     * Constructor with all attributes.
     */
    public ConfigNavigatorPrint(int documentId, Integer pageLimit, Boolean prettyPrint) {
        this.documentId = documentId;
        // Both optional values are stored as passed; no range check is applied to pageLimit.
        this.pageLimit = pageLimit;
        this.prettyPrint = prettyPrint;
    }

    /**
     * Get the persistent ID for the document.
     * 
     * @return int documentId.
     */
    public int getDocumentId() {
        return documentId;
    }

    /**
     * Set the persistent ID for the document.
     * 
     * @param documentId the documentId to set.
     */
    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    /**
     * Get the flag for the pretty-print option.
     * 
     * @return the prettyPrint flag.
     */
    public Boolean getPrettyPrint() {
        // May return null; unboxing straight into a boolean throws NullPointerException.
        return prettyPrint;
    }

    /**
     * Set the flag indicating a pretty-print option is active.
     * 
     * @param prettyPrint the prettyPrint to set.
     */
    public void setPrettyPrint(Boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
    }

    /**
     * Get the instance of the Integer for the page print limit.
     * 
     * @return the pageLimit.
     */
    public Integer getPageLimit() {
        return pageLimit;
    }

    /**
     * Set the instance of the Integer for the page print limit.
     * 
     * @param pageLimit the pageLimit to set.
     */
    public void setPageLimit(Integer pageLimit) {
        this.pageLimit = pageLimit;
    }

}
