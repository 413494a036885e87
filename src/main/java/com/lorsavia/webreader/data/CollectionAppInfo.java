package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * An information holder class that represents a record for a collection and
 * includes application information pertent to a collection.
 *
 */
public class CollectionAppInfo implements Serializable {

    /**
     * This class keeps Object's equals, so only the id compares by value. Two records with equal
     * ids are still different objects.
     */
    private CollectionAppInfoId id;
    private String appleProductKey;

    public CollectionAppInfo() {
    }

    /**
     * Stores the given id object itself, not a copy.
     */
    public CollectionAppInfo(CollectionAppInfoId id, String appleProductKey) {
        this.id = id;
        this.appleProductKey = appleProductKey;
    }

    // Property accessors
    public void setId(CollectionAppInfoId id) {
        this.id = id;
    }

    public CollectionAppInfoId getId() {
        return this.id;
    }

    public void setAppleProductKey(String appleProductKey) {
        this.appleProductKey = appleProductKey;
    }

    public String getAppleProductKey() {
        return this.appleProductKey;
    }
}
