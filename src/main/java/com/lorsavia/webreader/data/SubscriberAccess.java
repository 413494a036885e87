/*
 * Represents one subscriber's access to one document, keyed by a SubscriberAccessId that pairs
 * subscriber id and document id. It carries the linked Documents, Subscribers and AccessTypes
 * objects, a machines count, optional start and end dates, the id of the creating event and a
 * pages string. Several of these are exposed through the Access interface. All behaviour is plain
 * getting and setting, and nothing checks that the id matches the linked document or subscriber.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberAccess implements Serializable, Access
{

    /**
     * This class does not override equals, so two instances are equal only if they are the same
     * object. Compare getId() values to match grants by subscriber and document.
     */
    private SubscriberAccessId id;

    private Documents document;

    private Subscribers subscriber;

    private AccessTypes accessType;

    private int machines;

    private Date startDate;

    private Date endDate;

    /**
     * Integer rather than int, so it can be null when no creating event was given.
     */
    private Integer creationEventId;

    /**
     * Kept apart from accessType. No constructor sets it, so it stays 0 until setAccessTypeId is
     * called, and changing accessType does not update it.
     */
    private int accessTypeId;

    private String pages;

    public SubscriberAccess()
    {
    }

    /**
     * Leaves startDate, endDate, creationEventId and pages null and accessTypeId 0.
     */
    public SubscriberAccess(SubscriberAccessId id,
                            Documents document,
                            Subscribers subscriber,
                            AccessTypes accessType,
                            int machines)
    {
        this.id = id;
        this.document = document;
        this.subscriber = subscriber;
        this.accessType = accessType;
        this.machines = machines;
    }

    /**
     * Sets everything except accessTypeId, which stays 0.
     */
    public SubscriberAccess(SubscriberAccessId id,
                            Documents document,
                            Subscribers subscriber,
                            AccessTypes accessType,
                            int machines,
                            Date startDate,
                            Date endDate,
                            Integer creationEventId,
                            String pages)
    {
        this.id = id;
        this.document = document;
        this.subscriber = subscriber;
        this.accessType = accessType;
        this.machines = machines;
        this.startDate = startDate;
        this.endDate = endDate;
        this.creationEventId = creationEventId;
        this.pages = pages;
    }

    public SubscriberAccessId getId()
    {
        return this.id;
    }

    public void setId(SubscriberAccessId id)
    {
        this.id = id;
    }

    public Documents getDocument()
    {
        return this.document;
    }

    public void setDocument(Documents document)
    {
        this.document = document;
    }

    @Override
    public Subscribers getSubscriber()
    {
        return this.subscriber;
    }

    public void setSubscriber(Subscribers subscriber)
    {
        this.subscriber = subscriber;
    }

    @Override
    public AccessTypes getAccessType()
    {
        return this.accessType;
    }

    public void setAccessType(AccessTypes accessType)
    {
        this.accessType = accessType;
    }

    @Override
    public int getMachines()
    {
        return this.machines;
    }

    public void setMachines(int machines)
    {
        this.machines = machines;
    }

    @Override
    public Date getStartDate()
    {
        return this.startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    @Override
    public Date getEndDate()
    {
        return this.endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    @Override
    public Integer getCreationEventId()
    {
        return this.creationEventId;
    }

    public void setCreationEventId(Integer creationEventId)
    {
        this.creationEventId = creationEventId;
    }

    public String getPages()
    {
        return pages;
    }

    public void setPages(String pages)
    {
        this.pages = pages;
    }

	public int getAccessTypeId() {
		return accessTypeId;
	}

	public void setAccessTypeId(int accessTypeId) {
		this.accessTypeId = accessTypeId;
	}

}
