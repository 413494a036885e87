/*
 * STAND-IN for the bridge to Google Play's in-app billing service, which cannot be had here.
 * Billing is reported unsupported, and every purchase or restore is answered through
 * ResponseHandler as not paid (RESULT_BILLING_UNAVAILABLE). Nothing is ever unlocked by it; only a
 * test's own call to ResponseHandler can answer paid.
 */
package com.lorsavia.android.AccountingToday.ecommerce;

import android.content.Context;

import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.webreader.util.AndroidBillingConsts.ResponseCode;

public class BillingService {

    /** The app's service, for sending purchases to the server. */
    public static LorsaviaService lorsaviaService;

    private Context context;

    /** A request about one product. */
    public abstract static class BillingRequestType {
    }

    /** A request about the state of all purchases. */
    public abstract static class BillingStateType {
    }

    public static class RequestType extends BillingRequestType {
        public final String productId;
        public final String itemType;

        public RequestType(String productId, String itemType) {
            this.productId = productId;
            this.itemType = itemType;
        }
    }

    public static class RestoreTransactions extends BillingStateType {
    }

    public BillingService(LorsaviaService service) {
        if (lorsaviaService == null) {
            lorsaviaService = service;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean checkBillingSupported() {
        return false;
    }

    public boolean checkBillingSupported(String itemType) {
        return false;
    }

    /**
     * ResponseHandler is answered before this returns, with the product and type but not the
     * payload, which is dropped; Google Play answers a real purchase later, after its own purchase
     * screen.
     */
    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        ResponseHandler.onResponseCodeReceived(context, new RequestType(productId, itemType),
                ResponseCode.RESULT_BILLING_UNAVAILABLE);
        return false;
    }

    public boolean restoreTransactions() {
        ResponseHandler.onResponseCodeReceived(context, new RestoreTransactions(),
                ResponseCode.RESULT_BILLING_UNAVAILABLE);
        return false;
    }

    public void unbind() {
    }
}
