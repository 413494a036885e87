/*
 * Serializable type with no fields and only a no-argument constructor.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

/**
 * An advertisement placed in a document.
 */
public class DocumentAdvertisementData implements Serializable {


    public DocumentAdvertisementData() {
    }
}
