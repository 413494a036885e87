/*
 * Composite key for one access-history row: subscriber id, document id, access type id, machines,
 * start and end dates, and the ids of the creating and editing events. Every value is part of the
 * key, so two ids are equal only when all eight match, and equals and hashCode enforce this
 * together. The numeric fields are Integer, so each may be null, and both methods treat null as a
 * value of its own.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberAccessHistoryId implements Serializable
{

    private String subscriberId;

    private Integer documentId;

    private Integer accessTypeId;

    private Integer machines;

    private Date startDate;

    private Date endDate;

    private Integer creationEventId;

    /**
     * Only this class has an edit event id; SubscriberAccess carries the creation event id but not
     * this one.
     */
    private Integer editEventId;

    public SubscriberAccessHistoryId()
    {
    }

    public SubscriberAccessHistoryId(String subscriberId,
                                     Integer documentId,
                                     Integer accessTypeId,
                                     Integer machines,
                                     Date startDate,
                                     Date endDate,
                                     Integer creationEventId,
                                     Integer editEventId)
    {
        this.subscriberId = subscriberId;
        this.documentId = documentId;
        this.accessTypeId = accessTypeId;
        this.machines = machines;
        this.startDate = startDate;
        this.endDate = endDate;
        this.creationEventId = creationEventId;
        this.editEventId = editEventId;
    }

    public String getSubscriberId()
    {
        return this.subscriberId;
    }

    public void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    public Integer getDocumentId()
    {
        return this.documentId;
    }

    public void setDocumentId(Integer documentId)
    {
        this.documentId = documentId;
    }

    public Integer getAccessTypeId()
    {
        return this.accessTypeId;
    }

    public void setAccessTypeId(Integer accessTypeId)
    {
        this.accessTypeId = accessTypeId;
    }

    public Integer getMachines()
    {
        return this.machines;
    }

    public void setMachines(Integer machines)
    {
        this.machines = machines;
    }

    public Date getStartDate()
    {
        return this.startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getEndDate()
    {
        return this.endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public Integer getCreationEventId()
    {
        return this.creationEventId;
    }

    public void setCreationEventId(Integer creationEventId)
    {
        this.creationEventId = creationEventId;
    }

    public Integer getEditEventId()
    {
        return this.editEventId;
    }

    public void setEditEventId(Integer editEventId)
    {
        this.editEventId = editEventId;
    }

    @Override
    public boolean equals(Object other)
    {
        // The same reference is equal at once, and null or any other type is unequal.
        if ((this == other)) return true;
        if ((other == null)) return false;
        if (!(other instanceof SubscriberAccessHistoryId)) return false;
        SubscriberAccessHistoryId castOther = (SubscriberAccessHistoryId) other;

        // Each field is compared the same null-safe way. Identical references, both null included,
        // match; one null and one non-null differ; otherwise equals decides. The == test on the
        // Integer fields only short-circuits when both refer to the same object, so distinct
        // Integer objects of equal value still match through equals. Dates match when they hold
        // the same millisecond value. All eight must match.
        return ((this.getSubscriberId() == castOther.getSubscriberId()) || (this.getSubscriberId() != null
                && castOther.getSubscriberId() != null && this.getSubscriberId().equals(castOther.getSubscriberId())))
               && ((this.getDocumentId() == castOther.getDocumentId()) || (this.getDocumentId() != null
                       && castOther.getDocumentId() != null && this.getDocumentId().equals(castOther.getDocumentId())))
               && ((this.getAccessTypeId() == castOther.getAccessTypeId())
                       || (this.getAccessTypeId() != null && castOther.getAccessTypeId() != null
                               && this.getAccessTypeId().equals(castOther.getAccessTypeId())))
               && ((this.getMachines() == castOther.getMachines()) || (this.getMachines() != null
                       && castOther.getMachines() != null && this.getMachines().equals(castOther.getMachines())))
               && ((this.getStartDate() == castOther.getStartDate()) || (this.getStartDate() != null
                       && castOther.getStartDate() != null && this.getStartDate().equals(castOther.getStartDate())))
               && ((this.getEndDate() == castOther.getEndDate()) || (this.getEndDate() != null
                       && castOther.getEndDate() != null && this.getEndDate().equals(castOther.getEndDate())))
               && ((this.getCreationEventId() == castOther.getCreationEventId())
                       || (this.getCreationEventId() != null && castOther.getCreationEventId() != null
                               && this.getCreationEventId().equals(castOther.getCreationEventId())))
               && ((this.getEditEventId() == castOther.getEditEventId()) || (this.getEditEventId() != null
                       && castOther.getEditEventId() != null && this.getEditEventId().equals(castOther.getEditEventId())));
    }

    @Override
    public int hashCode()
    {
        // Combines the same eight fields as equals, in the same order. It starts at 17, multiplies
        // by 37 and adds each field's hash, using 0 for null, so equal ids always hash alike. With
        // every field null the running value goes 17, 629, 23273, 861101 and on. int arithmetic
        // wraps on overflow without error.
        int result = 17;

        result = 37 * result + (getSubscriberId() == null ? 0 : this.getSubscriberId().hashCode());
        result = 37 * result + (getDocumentId() == null ? 0 : this.getDocumentId().hashCode());
        result = 37 * result + (getAccessTypeId() == null ? 0 : this.getAccessTypeId().hashCode());
        result = 37 * result + (getMachines() == null ? 0 : this.getMachines().hashCode());
        result = 37 * result + (getStartDate() == null ? 0 : this.getStartDate().hashCode());
        result = 37 * result + (getEndDate() == null ? 0 : this.getEndDate().hashCode());
        result = 37 * result + (getCreationEventId() == null ? 0 : this.getCreationEventId().hashCode());
        result = 37 * result + (getEditEventId() == null ? 0 : this.getEditEventId().hashCode());
        return result;
    }

}
