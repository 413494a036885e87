/*
 * Records one visit of a subscriber to a document: a visit id, subscriber id, platform, document
 * id, version string, and accessed and created times. The constructors set only some fields,
 * either subscriber, platform and document, or just the visit id. The rest stay null or 0 until
 * their setters run. No equals or hashCode is defined, so instances compare by identity.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberDocumentVisits implements Serializable
{

	private int visitId;

	private Date accessedTime;

	private String subscriberId;	
	
	private String platform;
	
	private int documentId;
	
	private String version;

	private Date created;
	
	

    public String getSubscriberId() {
		return subscriberId;
	}
    
	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}


	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int getDocumentId() {
		return documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}


	public SubscriberDocumentVisits()
    {
    }

	
	/**
	 * Leaves visitId at 0 and version and both dates null.
	 */
	public SubscriberDocumentVisits(String subscriberId,String platform, int documentId) {
		this.subscriberId = subscriberId;
		setPlatform(platform);
		setDocumentId(documentId);
	}
	
    /**
     * Sets only visitId; every other field stays null or 0.
     */
    public SubscriberDocumentVisits(int id) {
    	this.setVisitId(id);
    }

	public void setVisitId(int visitId) 
	{
		this.visitId = visitId;
	}
	
	public int getVisitId() 
	{
		return visitId;
	}
	
	public void setAccessedTime(Date accessedTime)
    {
        this.accessedTime = accessedTime;
    }

    public Date getAccessedTime()
    {
        return this.accessedTime;
    }

	public void setVersion(String version) 
	{
		this.version = version;
	}

	public String getVersion() 
	{
		return version;
	}
	
    public void setCreated(Date created) {
		this.created = created;
	}
    
    public Date getCreated() {
		return created;
	}
}
