package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing the composite id of a mobile referrer authentication setting.
 * </p>
 * 
 */
public class ConfigMobileReferrerAuthenticationId implements Serializable {

    /**
     * ID for the document that the referrer wants to use.
     */
    private int documentId;
    
    /**
     * URL to match the one being used by the referrer.
     */
    private String url;    
    
    /**
     * Default constructor.
     */
    public ConfigMobileReferrerAuthenticationId() 
    {
    }

    /**
     * Constructor with the documentId and url as parms.
     * 
     * @param documentId The Document ID for these properties.
     * @param url the referrer URL pattern.
     */
    public ConfigMobileReferrerAuthenticationId(int documentId, String url) 
    {
        this.documentId = documentId;
        // The url is compared with String.equals, so it must be stored in the exact form later
        // lookups use, case and trailing characters included.
        this.url=url;
    }
    
    

    /**
     * Document ID associated with the referrer.
     * 
     * @return int documentId
     */
    public int getDocumentId() {
        return this.documentId;
    }

    /**
     * Document ID associated with the referrer.
     * 
     * @param documentId the documentId to set
     */
    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    /**
     * URL pattern sent by the referrer. 
     * 
     * @return String URL 
     */
    public String getUrl() {
    	return this.url;
    }
    
    /**
     * URL pattern sent by the referrer. 
     */
    public void setUrl(String url) {
    	// Changing documentId or url after the id is used as a HashMap or HashSet key changes its
    	// hash code and strands the entry.
    	this.url=url;
    }

    /**
     * Overrides the standard method to provide a definitive test of equality. Equality is
     * defined by having all fields in the business key equal.
     * 
     * @param other The instance to test for equality.
     * @return True if the business key fields are all equal.
     */
    @Override
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof ConfigMobileReferrerAuthenticationId))
            return false;
        ConfigMobileReferrerAuthenticationId castOther = (ConfigMobileReferrerAuthenticationId) other;

        // Both fields must match; urls compare null-safely, two nulls being equal and a null never
        // matching a non-null url.
        return (this.getDocumentId() == castOther.getDocumentId())
        	   && ((this.getUrl() == castOther.getUrl())
        				|| (this.getUrl() != null && castOther.getUrl() != null 
        						&& this.getUrl().equals(castOther.getUrl())));
    }

    /**
     * Overrides the standard implementation of hash code value usage. Value will be
     * consistent when compared to other instances that test as equal.
     * 
     * @return A hash code value for this object.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 37 * result + this.getDocumentId();
        // For documentId 5 and a null url: 17*37+5 = 634, then 634*37+0 = 23458. Overflow on large
        // values wraps silently.
        result = 37 * result + (getUrl() == null ? 0 : this.getUrl().hashCode());
        return result;
    }

}
