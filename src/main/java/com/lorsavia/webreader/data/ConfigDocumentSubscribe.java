/*
 * Pairs a composite key with the authentication type for one subscribe setting. Both fields start
 * null and change only through the setters. Because the class is Serializable, both field types
 * must be serializable as well, or writing an instance throws NotSerializableException.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Subscribe settings of a document for one authentication type.
 */
public class ConfigDocumentSubscribe implements Serializable {

    private ConfigDocumentSubscribeId id;
    private AuthenticationTypes authenticationType;

    public ConfigDocumentSubscribe() {
    }

    public ConfigDocumentSubscribeId getId() {
        return this.id;
    }

    public void setId(ConfigDocumentSubscribeId id) {
        this.id = id;
    }

    public AuthenticationTypes getAuthenticationType() {
        return this.authenticationType;
    }

    public void setAuthenticationType(AuthenticationTypes authenticationType) {
        this.authenticationType = authenticationType;
    }
}
