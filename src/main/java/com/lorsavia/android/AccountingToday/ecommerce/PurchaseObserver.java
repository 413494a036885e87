/*
 * Acts as the base a billing screen extends to receive the billing service's answers. Subclasses
 * implement the five abstract callbacks. The two onRequestResponse overloads pass purchase and
 * restore answers on to their callbacks by the request's runtime type and drop any other request
 * kind. The handler is exposed to subclasses, and the activity is used only to launch the store's
 * buy page.
 */
package com.lorsavia.android.AccountingToday.ecommerce;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.webreader.util.AndroidBillingConsts;

/**
 * Receives the answers of the store's billing service, through ResponseHandler.
 */
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";

    private final Activity activity;
    protected final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChanged(AndroidBillingConsts.PurchaseState purchaseState,
            String productId, int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestType request,
            AndroidBillingConsts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            AndroidBillingConsts.ResponseCode responseCode);

    public abstract void onPurchaseFlowClosed();

    /** Starts the store's buy page. */
    public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // A launch failure is only logged and not thrown, so the buy page simply does not
            // appear.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (Exception e) {
            Logger.error(TAG, "cannot start buy page: " + e);
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onPurchasesUpdated() {
    }

    public void onRequestResponse(BillingService.BillingRequestType request,
            AndroidBillingConsts.ResponseCode responseCode) {
        if (request instanceof BillingService.RequestType) {
            onRequestPurchaseResponse((BillingService.RequestType) request, responseCode);
        }
    }

    public void onRequestResponse(BillingService.BillingStateType request,
            AndroidBillingConsts.ResponseCode responseCode) {
        if (request instanceof BillingService.RestoreTransactions) {
            onRestoreTransactionsResponse((BillingService.RestoreTransactions) request, responseCode);
        }
    }
}
