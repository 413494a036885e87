/*
 * STAND-IN for the Amazon Appstore in-app purchasing SDK (v1), which cannot be had here.
 * The observer the store calls back; subclasses override what they handle.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {

    public BasePurchasingObserver(Context context) {
    }

    public void onSdkAvailable(boolean isSandboxMode) {
    }

    public void onGetUserIdResponse(GetUserIdResponse response) {
    }

    public void onItemDataResponse(ItemDataResponse response) {
    }

    public void onPurchaseResponse(PurchaseResponse response) {
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
    }
}
