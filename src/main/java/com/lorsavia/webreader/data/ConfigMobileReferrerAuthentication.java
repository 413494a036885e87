package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Settings for one referrer, keyed by ConfigMobileReferrerAuthenticationId. Equality is not
 * overridden here, so only the id class compares by value.
 */
public class ConfigMobileReferrerAuthentication implements Serializable {

	/**
     * Persistent ID for the composite key with dependent properties.
     */
    private ConfigMobileReferrerAuthenticationId id;
    
    /**
     *  How long the referrer authentication is considered valid.
     */
    private int expirationDays;
    
    /**
     * URL to redirect if authentication succeeds.
     */
    private String successUrl;

    
    /**
     * Default constructor.
     */
    public ConfigMobileReferrerAuthentication() 
    {
    }

    /**
     * Constructor with the ConfigMobileReferrerAuthenticationId  as the only parm.
     * 
     * @param id
     *      The <code>ConfigMobileReferrerAuthenticationId </code> for instance.
     */
    public ConfigMobileReferrerAuthentication(	
    		ConfigMobileReferrerAuthenticationId id) 
    {
        // expirationDays stays 0 and successUrl stays null unless set afterwards.
        this.id = id;
    }

    /**
     * Get the instance of the ConfigMobileReferrerAuthenticationId, the composite id.
     *      
     * @return the id
     */
    public ConfigMobileReferrerAuthenticationId getId() {
        return this.id;
    }

    /**
     * Set the instance of the ConfigMobileReferrerAuthenticationId, the composite id.
     *      
     * @param id
     *      the id to set
     */
    public void setId(ConfigMobileReferrerAuthenticationId id) {
        this.id = id;
    }
    
    /**
     * How long the referrer authentication is considered valid. 
     * @param referrerExpirationDays
     */
    public void setExpirationDays(int referrerExpirationDays) {
    	// Any int is accepted, including zero or negative day counts; nothing here checks the
    	// range.
    	this.expirationDays = referrerExpirationDays;
    }
    
    /**
     * How long the referrer authentication is considered valid. 
     */
    public int getExpirationDays() {
    	return this.expirationDays;
    }

    /**
     * URL to redirect if authentication succeeds. Optional. 
     * @param successUrl
     */
    public void setSuccessUrl(String successUrl) {
    	this.successUrl=successUrl;
    }
    
    /**
     * URL to redirect if authentication succeeds. Optional. 
     */
    public String getSuccessUrl() {
    	return this.successUrl;
    }

}
