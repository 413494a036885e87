/*
 * Holds one portal record as a plain serializable bean: an int id, name, config text, domain,
 * location, last-modified date, contact email, status and a set of members. Callers fill it
 * through one of three constructors or through the setters, and read it back through the getters.
 * No method validates or derives anything, so every field holds exactly what was last assigned.
 * The Date and Set passed in are stored by reference, so later changes made through the caller's
 * reference show up here.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Portals implements Serializable
{

    private int portalId;

    private String portalName;

    private String config;

    private String domain;

    private String location;

    private Date lastModified;

    private String contactEmail;

    private String status;

    /**
     * Starts as an empty set, so a portal built with the no-argument or four-argument constructor
     * returns an empty set rather than null. The longer constructors and setPortalMembers replace
     * it with whatever is passed, null included. The Set is raw, so its element type is not
     * checked.
     */
    private Set portalMembers = new HashSet(0);

    public Portals()
    {
    }

    /**
     * Sets every field except status, which stays null.
     */
    public Portals(int portalId,
                   String portalName,
                   String config,
                   String domain,
                   String location,
                   Date lastModified,
                   String contactEmail,
                   Set portalMembers)
    {
        this.portalId = portalId;
        this.portalName = portalName;
        this.config = config;
        this.domain = domain;
        this.location = location;
        this.lastModified = lastModified;
        this.contactEmail = contactEmail;
        this.portalMembers = portalMembers;
    }

    /**
     * Same as the constructor above, but also sets status.
     */
    public Portals(int portalId,
                   String portalName,
                   String config,
                   String domain,
                   String location,
                   Date lastModified,
                   String contactEmail,
                   Set portalMembers,
                   String status)
    {
        this.portalId = portalId;
        this.portalName = portalName;
        this.config = config;
        this.domain = domain;
        this.location = location;
        this.lastModified = lastModified;
        this.contactEmail = contactEmail;
        this.portalMembers = portalMembers;
        this.status = status;
    }
    
    /**
     * Sets only id, name, domain and date. config, location, contactEmail and status stay null,
     * and portalMembers keeps its empty default set.
     */
    public Portals(int portalId,
            String portalName,            
            String domain,
            Date lastModified)
	{
		this.portalId = portalId;
		this.portalName = portalName;		
		this.domain = domain;
		this.lastModified = lastModified;
	}

    public int getPortalId()
    {
        return this.portalId;
    }

    public void setPortalId(int portalId)
    {
        this.portalId = portalId;
    }

    public String getPortalName()
    {
        return this.portalName;
    }

    public void setPortalName(String portalName)
    {
        this.portalName = portalName;
    }

    public String getConfig()
    {
        return this.config;
    }

    public void setConfig(String config)
    {
        this.config = config;
    }

    public String getDomain()
    {
        return this.domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getLocation()
    {
        return this.location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public Date getLastModified()
    {
        return this.lastModified;
    }

    public void setLastModified(Date lastModified)
    {
        this.lastModified = lastModified;
    }

    public String getContactEmail()
    {
        return this.contactEmail;
    }

    public void setContactEmail(String contactEmail)
    {
        this.contactEmail = contactEmail;
    }

    /**
     * Returns the stored set itself, so adding or removing members through it changes this
     * portal's state.
     */
    public Set getPortalMembers()
    {
        return this.portalMembers;
    }

    public void setPortalMembers(Set portalMembers)
    {
        this.portalMembers = portalMembers;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

}
