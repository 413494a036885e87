/*
 * Extends CoordinateData with a contentXml string, which is stored and returned exactly as given.
 */
package com.lorsavia.webreader.view.data.response;

public class RaizContentMetadata extends CoordinateData {
    private String contentXml;

    public String getContentXml() {
        return contentXml;
    }

    public void setContentXml(String contentXml) {
        this.contentXml = contentXml;
    }
}
