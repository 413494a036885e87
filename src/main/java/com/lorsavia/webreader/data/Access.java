/*
 * Exposes a grant's subscriber, access type, machine count and validity dates through getters
 * only, so implementations decide where the values come from.
 */
package com.lorsavia.webreader.data;

import java.util.Date;

/**
 * A grant of access to a subscriber, for a collection or a document.
 */
public interface Access {

    Subscribers getSubscriber();

    AccessTypes getAccessType();

    int getMachines();

    Date getStartDate();

    Date getEndDate();

    Integer getCreationEventId();
}
