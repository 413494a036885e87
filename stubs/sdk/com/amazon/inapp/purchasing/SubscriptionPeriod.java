/*
 * STAND-IN for the Amazon Appstore in-app purchasing SDK (v1), which cannot be had here.
 */
package com.amazon.inapp.purchasing;

import java.util.Date;

public class SubscriptionPeriod {

    private final Date startDate;

    public SubscriptionPeriod(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }
}
