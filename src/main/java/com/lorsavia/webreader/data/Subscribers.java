package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Subscriber domain object.
 *
 */
public class Subscribers implements Serializable {
    
    /** The portal member to subscriber relationships. */
    private Set<PortalMemberSubscribers> portalMemberSubscribers 
        = new HashSet<PortalMemberSubscribers>(0);
	
    /** The list of machines associated with this subscription. */
	private Set<SubscriberMachines> subscriberMachines 
	    = new HashSet<SubscriberMachines>(0);
	
	/** The collection access entries. */
	private Set<CollectionAccess> collectionAccess 
	    = new HashSet<CollectionAccess>(0);
	
	/** The subscriber access entries. */
	private Set<SubscriberAccess> subscriberAccess 
	    = new HashSet<SubscriberAccess>(0);
	
	// Fields
	
	private String subscriberId;
	/**
	 * Collections resolves to the class in this package, not java.util.Collections, which is not
	 * imported here.
	 */
	private Collections collection;
	private String emailAddress;
	private String fullName;
	private String firstName;
	private String lastName;
	private Date modified;
	private Date created;
	private String matchcode;
	private String alternateMatchcode;
	private Integer creationEventId;
	private String status;
	private String promocode;
    /**
     * Neither constructor sets subscriberAddress; it changes only through setSubscriberAddress.
     */
    private SubscriberAddress subscriberAddress;

	// Constructors

	/** Default constructor. */
	public Subscribers() {}

	/** Full constructor. */
	public Subscribers(String subscriberId, Collections collection,
			String emailAddress, String fullName, String firstName, String lastName, Date modified,
			Date created, String matchcode, String alternateMatchcode, Integer creationEventId,
			String status, String promocode, Set<PortalMemberSubscribers> portalMemberSubscribers,
			Set<SubscriberMachines> subscriberMachines, Set<CollectionAccess> collectionAccess,
			Set<SubscriberAccess> subscriberAccess) {
		// The four sets passed in replace the empty sets from the field initialisers. Passing null
		// for any of them makes that getter return null.
		this.subscriberId = subscriberId;
		this.collection = collection;
		this.emailAddress = emailAddress;
		this.fullName = fullName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.modified = modified;
		this.created = created;
		this.matchcode = matchcode;
		this.alternateMatchcode = alternateMatchcode;
		this.creationEventId = creationEventId;
		this.status = status;
		this.promocode = promocode;
		// The caller's sets are kept by reference, so later changes through either reference are
		// seen by both.
		this.portalMemberSubscribers = portalMemberSubscribers;
		this.subscriberMachines = subscriberMachines;
		this.collectionAccess = collectionAccess;
		this.subscriberAccess = subscriberAccess;
	}

    /**
     * This constructor keeps the four empty HashSets from the field initialisers and leaves every
     * other field null. Subscribers has no equals or hashCode, so instances compare by identity.
     */
    public Subscribers(String subscriberId, String emailAddress, Date modified) {
        this.subscriberId = subscriberId;
        this.emailAddress = emailAddress;
        this.modified = modified;
    }

    /**
     * Return the subscriber identifier.
	 * @return the subscriberId
	 */
	public String getSubscriberId() {
		return subscriberId;
	}

	/**
	 * Set the subscriber identifier.
	 * @param subscriberId the subscriberId to set
	 */
	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	/**
	 * Return the reference to the collection
	 * @return the collection
	 */
	public Collections getCollection() {
		return collection;
	}

	/**
	 * Set the reference to the collection
	 * @param collection the collection to set
	 */
	public void setCollection(Collections collection) {
		this.collection = collection;
	}

	/**
	 * Return the email address.
	 * @return the email address.
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * Set the email address.
	 * @param emailAddress the email address
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	
	/**
	 * Return the full name.
	 * @return the full name
	 */
	public String getFullName() {
		// fullName is held apart from firstName and lastName; nothing here derives one from the
		// others.
		return fullName;
	}
	
    /**
     * Set the full name.
     * @param fullName the full name
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

	/**
	 * Return the first name.
	 * @return the first name
	 */
	public String getFirstName() {
		return firstName;
	}
	
	/**
	 * Set the first name.
	 * @param firstName the first name
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Return the last name.
	 * @return the last name
	 */
	public String getLastName() {
		return lastName;
	}
	
	/**
	 * Set the last name.
	 * @param lastName the last name
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Return the modification date.
	 * @return the modification date
	 */
	public Date getModified() {
		return modified;
	}

	/**
	 * Set the modification date.
	 * @param modified the modification date to set
	 */
	public void setModified(Date modified) {
		// Nothing in this class updates modified when other fields change, so callers must set it
		// themselves.
		this.modified = modified;
	}

	/**
	 * Return the creation date.
	 * @return the created date.
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * Set the creation date.
	 * @param created the created to set
	 */
	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * Return the match code.
	 * @return the match code
	 */
	public String getMatchcode() {
		return matchcode;
	}

	/**
	 * Set the match code.
	 * @param matchcode the match code
	 */
	public void setMatchcode(String matchcode) {
		this.matchcode = matchcode;
	}

	/**
	 * Return the alternate match code.
	 * @return the alternate match code
	 */
	public String getAlternateMatchcode() {
		return alternateMatchcode;
	}

    /**
     * Set the alternate match code.
     * @param alternateMatchcode the alternate match code
     */
    public void setAlternateMatchcode(String alternateMatchcode) {
        this.alternateMatchcode = alternateMatchcode;
    }

	/**
	 * Return the creation event identifier.
	 * @return the creation event identifier
	 */
	public Integer getCreationEventId() {
		return creationEventId;
	}
	
	/**
	 * Set the creation event identifier.
	 * @param creationEventId the creation event identifier
	 */
	public void setCreationEventId(Integer creationEventId) {
		// creationEventId is an Integer and may be null, and unboxing it without a check throws.
		this.creationEventId = creationEventId;
	}

	/**
	 * Return the subscription status.
	 * @return the subscription status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Set the subscription status.
	 * @param status the subscription status
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Return the promotional code.
	 * @return the promotional code
	 */
	public String getPromocode() {
		return promocode;
	}
	
	/**
	 * Set the promotional code.
	 * @param promocode the promotional code
	 */
	public void setPromocode(String promocode) {
		this.promocode = promocode;
	}

    /**
     * Return the portal member to subscriber relationships.
     * @return the portal member to subscriber relationships
     */
    public Set<PortalMemberSubscribers> getPortalMemberSubscribers() {
        // Returns the live set, not a copy; adding or removing through it changes this subscriber.
        return portalMemberSubscribers;
    }

    /**
     * Set the portal member to subscriber relationships.
     * @param portalMemberSubscribers the portal member to subscriber relationships
     */
    public void setPortalMemberSubscribers(
        Set<PortalMemberSubscribers> portalMemberSubscribers) {
        // Replaces the set outright. Null is accepted and is later returned by the getter.
        this.portalMemberSubscribers = portalMemberSubscribers;
    }

    /**
	 * Return the list of machines associated with this subscription.
	 * @return the list of machines associated with this subscription
	 */
	public Set<SubscriberMachines> getSubscriberMachines() {
		// Returns the live set. SubscriberMachines has no equals or hashCode, so two machines with
		// the same key are still separate entries in this HashSet.
		return subscriberMachines;
	}

	/**
	 * Set the list of machines associated with this subscription.
	 * @param subscriberMachines the list of machines associated with this subscription
	 */
	public void setSubscriberMachines(Set<SubscriberMachines> subscriberMachines) {
		// Replacing the set does not update the subscriber reference held by each
		// SubscriberMachines; keep both sides in step yourself.
		this.subscriberMachines = subscriberMachines;
	}

	/**
	 * Return the collection access.
	 * @return the collection access
	 */
	public Set<CollectionAccess> getCollectionAccess() {
		return collectionAccess;
	}

	/**
	 * Set the collection access.
	 * @param collectionAccess the collection access
	 */
	public void setCollectionAccess(Set<CollectionAccess> collectionAccess) {
		this.collectionAccess = collectionAccess;
	}

	/**
	 * Return the subscriber access
	 * @return the subscriberAccess
	 */
	public Set<SubscriberAccess> getSubscriberAccess() {
		// Returns the live set, not a copy.
		return subscriberAccess;
	}

	/**
	 * Set the subscriber access.
	 * @param subscriberAccess the subscriber access.
	 */
	public void setSubscriberAccess(Set<SubscriberAccess> subscriberAccess) {
		this.subscriberAccess = subscriberAccess;
	}
	
	/**
     * Return the subscription address.
     * @return the subscription address
     */
    public SubscriberAddress getSubscriberAddress() {
        return this.subscriberAddress;
    }

    /**
     * Set the subscription address.
     * @param subscriberAddress the subscription address
     */
    public void setSubscriberAddress(SubscriberAddress subscriberAddress) {
        this.subscriberAddress = subscriberAddress;
    }

}
