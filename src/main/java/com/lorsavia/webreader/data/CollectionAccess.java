/*
 * Records one subscriber's access to one collection by tying a Subscribers object, a Collections
 * object and an AccessTypes value to a machine count and two date ranges. One range is the period
 * when access runs and the other covers publication dates. It is a serializable bean that also
 * implements Access. No rules link the fields, so each value is stored exactly as set, including
 * null dates and a null creation event id.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

/**
 * An information holder class that represents a record for a subscriber in a
 * subscription collection and includes the timeframe during which the
 * subscriber's access to the collection is valid.
 */
public class CollectionAccess implements Serializable, Access {

    private int collectionAccessId;
    /**
     * Plain int with no range check, so zero or negative counts are stored as given.
     */
    private int machines;
    private Subscribers subscriber;
    private Collections collection;
    private AccessTypes accessType;
    /**
     * Start and end of the period during which access runs; nothing here requires start to come
     * before end.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Start and end of the range of publication dates covered, kept apart from the access period
     * above.
     */
    private Date startPubDate;
    private Date endPubDate;
    /**
     * Boxed so that a record may have no creation event; getCreationEventId can return null.
     */
    private Integer creationEventId;
    /**
     * No constructor takes this value, so it stays null until setEdition is called.
     */
    private String edition;


    public CollectionAccess() {
    }

    /**
     * Sets only the id and machine count; subscriber, collection, access type and all four dates
     * stay null.
     */
    public CollectionAccess(int collectionAccessId, int machines) {
        this.collectionAccessId = collectionAccessId;
        this.machines = machines;
    }

    /**
     * Fills every field except edition, which has to be set afterwards with setEdition.
     */
    public CollectionAccess(int collectionAccessId, Subscribers subscriber, Collections collection,
                            AccessTypes accessType, int machines, Date startDate, Date endDate,
                            Date startPubDate, Date endPubDate, Integer creationEventId) {
        this.collectionAccessId = collectionAccessId;
        this.subscriber = subscriber;
        this.collection = collection;
        this.accessType = accessType;
        this.machines = machines;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startPubDate = startPubDate;
        this.endPubDate = endPubDate;
        this.creationEventId = creationEventId;
    }

    // -------------------- accessors

    public int getCollectionAccessId() {
        return collectionAccessId;
    }

    public void setCollectionAccessId(int collectionAccessId) {
        this.collectionAccessId = collectionAccessId;
    }

    public Subscribers getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(Subscribers subscriber) {
        this.subscriber = subscriber;
    }

    public Collections getCollection() {
        return collection;
    }

    public void setCollection(Collections collection) {
        this.collection = collection;
    }

    public AccessTypes getAccessType() {
        return accessType;
    }

    public void setAccessType(AccessTypes accessType) {
        this.accessType = accessType;
    }

    public int getMachines() {
        return machines;
    }

    public void setMachines(int machines) {
        this.machines = machines;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartPubDate() {
        return startPubDate;
    }

    public void setStartPubDate(Date startPubDate) {
        this.startPubDate = startPubDate;
    }

    public Date getEndPubDate() {
        return endPubDate;
    }

    public void setEndPubDate(Date endPubDate) {
        this.endPubDate = endPubDate;
    }

    public Integer getCreationEventId() {
        return creationEventId;
    }

    public void setCreationEventId(Integer creationEventId) {
        this.creationEventId = creationEventId;
    }
    
    public String getEdition() {
        return edition;
    }
    
    public void setEdition(String edition) {
        this.edition = edition;
    }


}
