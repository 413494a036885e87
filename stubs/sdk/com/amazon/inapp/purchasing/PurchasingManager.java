/*
 * STAND-IN for the Amazon Appstore in-app purchasing SDK (v1), which cannot be had here.
 * Requests get unique ids; no purchase ever completes, so no observer is called back.
 */
package com.amazon.inapp.purchasing;

import java.util.concurrent.atomic.AtomicLong;

public final class PurchasingManager {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private PurchasingManager() {
    }

    /** No purchase completes here, so the observer is never called back. */
    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
    }

    /**
     * The sku is ignored and no Appstore purchase starts; only a fresh id comes back, counted
     * together with the ids of the other two requests.
     */
    public static String initiatePurchaseRequest(String sku) {
        return nextRequestId();
    }

    public static String initiateGetUserIdRequest() {
        return nextRequestId();
    }

    public static String initiatePurchaseUpdatesRequest(Offset offset) {
        return nextRequestId();
    }

    private static String nextRequestId() {
        return "request-" + NEXT_ID.getAndIncrement();
    }
}
