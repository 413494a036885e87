/*
 * Serializable holder of a document id, a text-wrapping flag and a byte displayLevels value, with
 * constructors, getters and setters and no further logic.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigTocCollapsable implements Serializable {

    private int documentId;

    private boolean textWrapping;

    /**
     * A byte holds -128 to 127, so a caller casting a larger int sees it wrap: 200 becomes -56.
     */
    private byte displayLevels;


    /**
     * Leaves documentId and displayLevels at 0 and textWrapping false.
     */
    public ConfigTocCollapsable() {
    }


    public ConfigTocCollapsable(int documentId, boolean textWrapping, byte displayLevels) {
        this.documentId = documentId;
        this.textWrapping = textWrapping;
        this.displayLevels = displayLevels;
    }


    public int getDocumentId() {
        return this.documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public boolean isTextWrapping() {
        return this.textWrapping;
    }

    public void setTextWrapping(boolean textWrapping) {
        this.textWrapping = textWrapping;
    }

    public byte getDisplayLevels() {
        return this.displayLevels;
    }

    public void setDisplayLevels(byte displayLevels) {
        this.displayLevels = displayLevels;
    }

}
