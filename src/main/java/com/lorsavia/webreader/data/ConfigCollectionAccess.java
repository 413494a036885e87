/*
 * Holds the access period set up for one collection, where each bound can be given as a fixed Date
 * or as a month count, and publication bounds also as an issue count. All the alternatives are
 * nullable and stored side by side. The class picks none of them, so the code that reads a record
 * decides which non-null value applies. It refers to its collection by plain int id, unlike
 * CollectionAccess, which holds a Collections object.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

/**
 * An information holder class that represents the access periods configured
 * for a collection, as fixed dates or as month and issue counts.
 */
public class ConfigCollectionAccess implements Serializable {

    private int configCollectionAccessId;
    private int collectionId;
    /**
     * Fixed dates for the start and end of access. They sit beside the month counts below, and
     * nothing here stops both forms from being set, or both from being null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Boxed month counts for the same two bounds, so a missing count is null rather than 0. No
     * range check is made, so zero or negative counts are stored as given.
     */
    private Integer startDateMonths;
    private Integer endDateMonths;
    /**
     * The start of the publication range comes in three nullable forms: a date, a month count and
     * an issue count. The end bound below has the same three forms.
     */
    private Date startPubDate;
    private Integer startPubDateMonths;
    private Integer startPubDateIssues;
    private Date endPubDate;
    private Integer endPubDateMonths;
    private Integer endPubDateIssues;


    public ConfigCollectionAccess() {
    }

    /**
     * Sets only the two ids, leaving every date and count null.
     */
    public ConfigCollectionAccess(int configCollectionAccessId, int collectionId) {
        this.configCollectionAccessId = configCollectionAccessId;
        this.collectionId = collectionId;
    }

    /**
     * Takes all twelve fields in declaration order, and any Integer or Date argument may be null
     * for a form that is not used.
     */
    public ConfigCollectionAccess(int configCollectionAccessId, int collectionId,
                                  Date startDate, Date endDate, Integer startDateMonths, Integer endDateMonths,
                                  Date startPubDate, Integer startPubDateMonths, Integer startPubDateIssues,
                                  Date endPubDate, Integer endPubDateMonths, Integer endPubDateIssues) {
        this.configCollectionAccessId = configCollectionAccessId;
        this.collectionId = collectionId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startDateMonths = startDateMonths;
        this.endDateMonths = endDateMonths;
        this.startPubDate = startPubDate;
        this.startPubDateMonths = startPubDateMonths;
        this.startPubDateIssues = startPubDateIssues;
        this.endPubDate = endPubDate;
        this.endPubDateMonths = endPubDateMonths;
        this.endPubDateIssues = endPubDateIssues;
    }

    // -------------------- accessors


    public int getConfigCollectionAccessId() {
        return configCollectionAccessId;
    }

    public void setConfigCollectionAccessId(int configCollectionAccessId) {
        this.configCollectionAccessId = configCollectionAccessId;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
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

    public Integer getStartDateMonths() {
        return startDateMonths;
    }

    public void setStartDateMonths(Integer startDateMonths) {
        this.startDateMonths = startDateMonths;
    }

    public Integer getEndDateMonths() {
        return endDateMonths;
    }

    public void setEndDateMonths(Integer endDateMonths) {
        this.endDateMonths = endDateMonths;
    }

    public Date getStartPubDate() {
        return startPubDate;
    }

    public void setStartPubDate(Date startPubDate) {
        this.startPubDate = startPubDate;
    }

    public Integer getStartPubDateMonths() {
        return startPubDateMonths;
    }

    public void setStartPubDateMonths(Integer startPubDateMonths) {
        this.startPubDateMonths = startPubDateMonths;
    }

    public Integer getStartPubDateIssues() {
        return startPubDateIssues;
    }

    public void setStartPubDateIssues(Integer startPubDateIssues) {
        this.startPubDateIssues = startPubDateIssues;
    }

    public Date getEndPubDate() {
        return endPubDate;
    }

    public void setEndPubDate(Date endPubDate) {
        this.endPubDate = endPubDate;
    }

    public Integer getEndPubDateMonths() {
        return endPubDateMonths;
    }

    public void setEndPubDateMonths(Integer endPubDateMonths) {
        this.endPubDateMonths = endPubDateMonths;
    }

    public Integer getEndPubDateIssues() {
        return endPubDateIssues;
    }

    public void setEndPubDateIssues(Integer endPubDateIssues) {
        this.endPubDateIssues = endPubDateIssues;
    }
}
