/*
 * Serializable placeholder with no fields and just a no-argument constructor.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

/**
 * One row of the navigation data.
 */
public class NavigationRowMetadata implements Serializable {


    public NavigationRowMetadata() {
    }
}
