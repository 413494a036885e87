/*
 * Groups two billing enums. PurchaseState declares no constants, so values() returns an empty
 * array.
 */
package com.lorsavia.webreader.util;

/**
 * Codes of the store's billing service: the answer to a request and the state of a purchase.
 */
public class AndroidBillingConsts {

    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_BILLING_UNAVAILABLE
    }

    public enum PurchaseState {
    }
}
