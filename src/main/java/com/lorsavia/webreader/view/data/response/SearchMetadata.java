/*
 * Adds nothing to WSBase, so only a status and a message are carried.
 */
package com.lorsavia.webreader.view.data.response;

/**
 * The answer of the search service.
 */
public class SearchMetadata extends WSBase {

    public SearchMetadata() {
    }
}
