/*
 * An empty Serializable base with only a no-argument constructor and no fields of its own.
 */
package com.lorsavia.cms.data;

import java.io.Serializable;

/**
 * Base of the content items of the content management system.
 */
public class CMSData implements Serializable {

    public CMSData() {
    }
}
