/*
 * Holds status data for one subscriber: email and publisher statuses, each paired with the date it
 * was last updated, plus an auto-notify setting, creation details and a bill-me-later value. All
 * fields are plain properties, and nothing links a status change to its date, so callers must set
 * both.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberStatus implements Serializable {

    // Fields

    private String subscriberId;

    private String emailStatus;

    private String publisherStatus;

    private Date emailStatusUpdated;

    private Date publisherStatusUpdated;

    /**
     * An Integer rather than an int, so it can be null when unknown. Unboxing a null value into an
     * int throws NullPointerException.
     */
    private Integer autoNotify;
    private String creationType;
    /**
     * No constructor takes this field, so it stays null until setCreationRequester is called, even
     * after the full constructor.
     */
    private String creationRequester;
    private String billMeLater;

    // Constructors

    /** default constructor */
    public SubscriberStatus() {
    }

    /** minimum constructor */
    public SubscriberStatus(String subscriberId) {
        // Every other field stays null with this constructor.
        this.subscriberId = subscriberId;
    }

    /** full constructor */
    public SubscriberStatus(String subscriberId, String emailStatus,
            String publisherStatus, Date emailStatusUpdated,
            Date publisherStatusUpdated, Integer autoNotify, String creationType, String billMeLater) {
        // The Date arguments are stored by reference, so later changes to those objects show
        // through the getters.
        this.subscriberId = subscriberId;
        this.emailStatus = emailStatus;
        this.publisherStatus = publisherStatus;
        this.emailStatusUpdated = emailStatusUpdated;
        this.publisherStatusUpdated = publisherStatusUpdated;
        this.autoNotify = autoNotify;
        this.creationType = creationType;
        this.billMeLater = billMeLater;
    }

    // Property accessors

    public String getSubscriberId() {
        return this.subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getEmailStatus() {
        return this.emailStatus;
    }

    /**
     * Does not touch emailStatusUpdated; call setEmailStatusUpdated as well when the status
     * changes.
     */
    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public String getPublisherStatus() {
        return this.publisherStatus;
    }

    /**
     * Likewise leaves publisherStatusUpdated unchanged.
     */
    public void setPublisherStatus(String publisherStatus) {
        this.publisherStatus = publisherStatus;
    }

    public Date getEmailStatusUpdated() {
        return this.emailStatusUpdated;
    }

    public void setEmailStatusUpdated(Date emailStatusUpdated) {
        this.emailStatusUpdated = emailStatusUpdated;
    }

    public Date getPublisherStatusUpdated() {
        return this.publisherStatusUpdated;
    }

    public void setPublisherStatusUpdated(Date publisherStatusUpdated) {
        this.publisherStatusUpdated = publisherStatusUpdated;
    }

    public Integer getAutoNotify() {
        return this.autoNotify;
    }

    public void setAutoNotify(Integer autoNotify) {
        this.autoNotify = autoNotify;
    }

    public String getCreationType() {
        return creationType;
    }

    public void setCreationType(String creationType) {
        this.creationType = creationType;
    }

    public String getCreationRequester() {
        return creationRequester;
    }

    public void setCreationRequester(String creationRequester) {
        this.creationRequester = creationRequester;
    }

    public String getBillMeLater() {
        return billMeLater;
    }

    public void setBillMeLater(String billMeLater) {
        this.billMeLater = billMeLater;
    }

}
