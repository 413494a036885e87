/*
 * Holds one authentication type as a numeric id paired with a text label, as a serializable bean
 * with getters and setters, so callers can create it empty and fill it, give the id alone, or give
 * both values at once.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * An information holder class that specifies valid authentication types.
 */
public class AuthenticationTypes implements Serializable {

    private int authenticationTypeId;
    private String authenticationType;

    public AuthenticationTypes() {
    }

    /**
     * Sets only the id, so the label stays null until setAuthenticationType is called.
     */
    public AuthenticationTypes(int authenticationTypeId) {
        this.authenticationTypeId = authenticationTypeId;
    }

    public AuthenticationTypes(int authenticationTypeId, String authenticationType) {
        this.authenticationTypeId = authenticationTypeId;
        this.authenticationType = authenticationType;
    }

    // ------------------ accessors

    public int getAuthenticationTypeId() {
        return authenticationTypeId;
    }

    public void setAuthenticationTypeId(int authenticationTypeId) {
        this.authenticationTypeId = authenticationTypeId;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }
}
