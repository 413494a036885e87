/*
 * Key holder whose only field is the authentication type id. As a primitive int it defaults to 0
 * until set, so an unset key reads as id 0.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Key of ConfigDocumentSubscribe: the document and the authentication type.
 */
public class ConfigDocumentSubscribeId implements Serializable {

    private int authenticationTypeId;

    public ConfigDocumentSubscribeId() {
    }

    public int getAuthenticationTypeId() {
        return this.authenticationTypeId;
    }

    public void setAuthenticationTypeId(int authenticationTypeId) {
        this.authenticationTypeId = authenticationTypeId;
    }
}
