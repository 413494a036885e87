package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing the settings of a gatefold in a document.
 * </p>
 */
public class ConfigGatefolds implements Serializable {

    /**
     * ID for the gatefold.
     */
    private int gatefoldId;

    /**
     * Document ID associated with the gatefold.
     */
    private int documentId;

    /**
     * Text to display for "click to open" directions to the reader for the gatefold. Optional.
     */
    private String clickToOpen;

    /**
     * Label for next page. Optional.
     */
    private String nextPage;

    /**
     * Label for previous page. Optional.
     */
    private String prevPage;

    /**
     * Default constructor.
     */
    public ConfigGatefolds() {
    }

    /**
     * Constructor with the gatefoldId and documentId as parms.
     * 
     * @param gatefoldId The Gatefold ID for these properties.
     * @param documentId The Document ID for these properties.
     */
    public ConfigGatefolds(int gatefoldId, int documentId) {
        // Only the two ids are set; clickToOpen, nextPage and prevPage stay null until set, so
        // readers of those labels must handle null.
        this.gatefoldId = gatefoldId;
        this.documentId = documentId;
    }

    /**
     * Constructor with the gatefoldId, documentId, clickToOpen, nextPage and prevPage as
     * parms.
     * 
     * @param gatefoldId The Gatefold ID for these properties.
     * @param documentId The Document ID for these properties.
     * @param clickToOpen Text to display for gatefold directions. Optional.
     * @param nextPage Label for next page. Optional.
     * @param prevPage Label for previous page. Optional.
     */
    public ConfigGatefolds(int gatefoldId, int documentId, String clickToOpen, String nextPage,
            String prevPage) {
        // The optional labels are stored exactly as passed, so null or empty strings pass through
        // unchanged.
        this.gatefoldId = gatefoldId;
        this.documentId = documentId;
        this.clickToOpen = clickToOpen;
        this.nextPage = nextPage;
        this.prevPage = prevPage;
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
        // This class defines no equals or hashCode, so two instances with the same gatefoldId and
        // documentId still count as different objects in sets and maps.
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
     * @return the clickToOpen message
     */
    public String getClickToOpen() {
        return clickToOpen;
    }

    /**
     * @param clickToOpen the clickToOpen message to set
     */
    public void setClickToOpen(String clickToOpen) {
        this.clickToOpen = clickToOpen;
    }

    /**
     * @return the nextPage
     */
    public String getNextPage() {
        return nextPage;
    }

    /**
     * @param nextPage the nextPage label to set
     */
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * @return the prevPage
     */
    public String getPrevPage() {
        return prevPage;
    }

    /**
     * @param prevPage the prevPage label to set
     */
    public void setPrevPage(String prevPage) {
        this.prevPage = prevPage;
    }
}
