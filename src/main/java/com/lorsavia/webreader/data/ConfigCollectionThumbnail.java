/*
 * Holds thumbnail settings for one collection, keyed by its int id: a directory string and a
 * column count, both stored as given with no checks.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * An information holder class that represents a record for a collection's
 * thumbnail nail images.
 */
public class ConfigCollectionThumbnail implements Serializable {

    private int collectionId;
    private String thumbnailDir;
    /**
     * Plain int, so it is 0 after the no-argument constructor, and no range check is applied.
     */
    private int numColumns;


    public ConfigCollectionThumbnail() {
    }

    public ConfigCollectionThumbnail(int collectionId, String thumbnailDir, int numColumns) {
       this.collectionId = collectionId;
       this.thumbnailDir = thumbnailDir;
       this.numColumns = numColumns;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public String getThumbnailDir() {
        return thumbnailDir;
    }

    public void setThumbnailDir(String thumbnailDir) {
        this.thumbnailDir = thumbnailDir;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }
}
