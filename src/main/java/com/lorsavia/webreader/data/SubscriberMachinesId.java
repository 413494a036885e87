package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Subscriber machine identifier.
 * 
 */
public class SubscriberMachinesId implements Serializable {
    
    /** The subscriber identifier. */
    private String subscriberId;
    
    /** The authorization cookie. */
    private String cookie;

    // Constructors
    
    /** Default constructor. */
    public SubscriberMachinesId() {}

    /**
     * Full constructor.
     * @param subscriberId the subscriber identifier
     * @param cookie the authorization cookie
     */
    public SubscriberMachinesId(String subscriberId, String cookie) {
        // Either argument may be null; a key with null parts still compares and hashes without
        // throwing.
        this.subscriberId = subscriberId;
        this.cookie = cookie;
    }

    // Property accessors
    
    /**
     * Return the subscriber identifier.
     * @return the subscriber identifier
     */
    public String getSubscriberId() {
        return this.subscriberId;
    }

    /**
     * Set the subscriber identifier.
     * @param subscriberId the subscriber identifier
     */
    public void setSubscriberId(String subscriberId) {
        // Changing this field alters equals and hashCode, which strands the key if it is already
        // held in a hash set or map.
        this.subscriberId = subscriberId;
    }
    
    /**
     * Return the authorization cookie.
     * @return the authorization cookie
     */
    public String getCookie() {
        return this.cookie;
    }

    /**
     * Set the authorization cookie.
     * @param cookie the authorization cookie
     */
    public void setCookie(String cookie) {
        // Changing the cookie alters equals and hashCode in the same way as changing subscriberId.
        this.cookie = cookie;
    }

    /**
     * Determine whether the parameter identifier is equal to this.
     * @param other the identifier to compare
     * @return true if the identifier is the same, false otherwise
     */
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof SubscriberMachinesId))
            return false;
        SubscriberMachinesId castOther = (SubscriberMachinesId) other;

        // Null fields match only null, and the cookie comparison is exact and case-sensitive.
        return ((this.getSubscriberId() == castOther.getSubscriberId()) || (this
                .getSubscriberId() != null
                && castOther.getSubscriberId() != null && this
                .getSubscriberId().equals(castOther.getSubscriberId())))
                && ((this.getCookie() == castOther.getCookie()) || (this
                        .getCookie() != null
                        && castOther.getCookie() != null && this.getCookie()
                        .equals(castOther.getCookie())));
    }

    /**
     * Return the identifier hash code.
     * @return the hash code
     */
    public int hashCode() {
        int result = 17;

        // Example: with both fields null, the result is 37*(37*17) = 23273. Equal keys always hash
        // alike because both methods read the same two fields.
        result = 37 * result
                + (getSubscriberId() == null ? 0 : this.getSubscriberId().hashCode());
        result = 37 * result + (getCookie() == null ? 0 : this.getCookie().hashCode());
        return result;
    }

}
