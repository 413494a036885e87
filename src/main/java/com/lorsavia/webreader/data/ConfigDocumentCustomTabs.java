/*
 * Serializable type without fields, built only through its no-argument constructor.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Server-side entity; the app reaches it only as a type.
 */
public class ConfigDocumentCustomTabs implements Serializable {

    public ConfigDocumentCustomTabs() {
    }
}
