package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing the search settings of a document.
 * </p>
 */
public class ConfigNavigatorSearch implements Serializable {
    /**
     * Persistent ID for document.
     */
    private int documentId;

    /**
     * Archive setting for document.
     */
    private Short archive;

    /**
     * Length of context offset for search keywords. Optional.
     */
    private Integer contextLength;

    /**
     * Default constructor.
     */
    public ConfigNavigatorSearch() {
    }

    /**
     * Constructor with Document ID only.
     */
    public ConfigNavigatorSearch(int documentId) {
        // archive, contextLength and showThumbnails all stay null here; callers must handle null
        // rather than assume 0.
        this.documentId = documentId;
    }
    
    /**
     * Thumbnail display setting for search results.
     */
    private Integer showThumbnails;

    /**
     * Constructor with all attributes.
     */
    public ConfigNavigatorSearch(int documentId, Short archive, Integer contextLength, Integer showThumbnails) {
        // showThumbnails is declared after the one-argument constructor but is a plain field with
        // no initializer, so that position changes nothing.
        this.documentId = documentId;
        this.archive = archive;
        this.contextLength = contextLength;
        this.showThumbnails = showThumbnails;
    }

    /**
     * Get the persistent ID for document.
     * 
     * @return int documentId.
     */
    public int getDocumentId() {
        return documentId;
    }

    /**
     * Set the persistent ID for document.
     * 
     * @param documentId The documentId to set.
     */
    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    /**
     * Get the archive setting for the document.
     * 
     * @return the archive
     */
    public Short getArchive() {
        // archive is a Short; null means unset, and unboxing a null result throws
        // NullPointerException.
        return archive;
    }

    /**
     * Set the archive setting for the document.
     * 
     * @param archive The archive to set.
     */
    public void setArchive(Short archive) {
        this.archive = archive;
    }

    /**
     * Get the context length for the document.
     * 
     * @return the contextLength.
     */
    public Integer getContextLength() {
        return contextLength;
    }

    /**
     * Set the context length for the document.
     * 
     * @param contextLength the contextLength to set.
     */
    public void setContextLength(Integer contextLength) {
        // No range check is applied, so zero or negative lengths are stored as given.
        this.contextLength = contextLength;
    }
    
    /**
     * Get the showThumbnails setting for the document.
     * 
     * @return the showThumbnails.
     */
    public Integer getShowThumbnails() {
        return showThumbnails;
    }

    /**
     * Set the showThumbnails setting for the document.
     * 
     * @param showThumbnails The showThumbnails property to set.
     */
    public void setShowThumbnails(Integer showThumbnails) {
        this.showThumbnails = showThumbnails;
    }

}
