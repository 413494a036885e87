package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * The configuration properties for the frame layout of a document (configurable dimensions).
 * </p>
 */
public class ConfigFrameLayout implements Serializable {

    /**
     * The Document ID for these properties.
     */
    private int documentId;

    /**
     * The height of the navigator bar. Optional.
     */
    private Integer navigatorHeight;

    /**
     * The width of the Table of Contents. Optional.
     */
    private Integer tocWidth;

    /**
     * Default constructor.
     */
    public ConfigFrameLayout() {
    }

    /**
     * Constructor with the documentId as the only parm.
     * 
     * @param documentId The Document ID for these properties.
     */
    public ConfigFrameLayout(int documentId) {
        // Only the id is set here; navigatorHeight and tocWidth stay null, which callers must
        // treat as "no value" rather than zero.
        this.documentId = documentId;
    }

    /**
     * Constructor with the documentId, navigatorHeight and tocWidth as parms.
     * 
     * @param documentId The Document ID for these properties.
     * @param navigatorHeight The height of the navigator bar.
     * @param tocWidth The width of the Table of Contents.
     */
    public ConfigFrameLayout(int documentId, Integer navigatorHeight, Integer tocWidth) {
        // Either dimension may be passed as null to leave it unset; values are stored as given,
        // with no range check on width or height.
        this.documentId = documentId;
        this.navigatorHeight = navigatorHeight;
        this.tocWidth = tocWidth;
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
     * @return the navigatorHeight
     */
    public Integer getNavigatorHeight() {
        // May return null; unboxing the result straight into an int throws NullPointerException
        // when no height is set.
        return navigatorHeight;
    }

    /**
     * @param navigatorHeight the navigatorHeight to set
     */
    public void setNavigatorHeight(Integer navigatorHeight) {
        this.navigatorHeight = navigatorHeight;
    }

    /**
     * @return the tocWidth
     */
    public Integer getTocWidth() {
        return tocWidth;
    }

    /**
     * @param tocWidth the tocWidth to set
     */
    public void setTocWidth(Integer tocWidth) {
        this.tocWidth = tocWidth;
    }
}
