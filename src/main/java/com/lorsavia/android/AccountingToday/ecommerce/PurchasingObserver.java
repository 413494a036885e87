/*
 * Receives callbacks from the Amazon in-app purchasing SDK for one activity and turns them into
 * purchase or restore operations queued on LorsaviaService. When the SDK is available it asks for
 * the user id, stores it as the app session id in a background task, and then requests purchase
 * updates from an offset saved in SharedPreferences under that id. Purchase responses enqueue a
 * purchase operation, or for an already entitled user restore the product or refresh the updates.
 * Update responses walk the receipts, restore products that are not yet authorized, save the new
 * offset and fetch further pages while more remain. The catalogue, pendingProductIds and
 * restoredProducts are shared through PurchaseHelper.
 */
package com.lorsavia.android.AccountingToday.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation2.PurchaseOperation;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.InAppProductData;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasingObserver
        extends BasePurchasingObserver
{
    private static final String TAG = "AmazonPurchaseObserver";
    private static final String OFFSET_KEY = "offset";
    private static final String START_DATE_KEY = "startDate";
    private static final String ENTITLED_KEY = "entitled";

    private final Activity activity;
    /**
     * The activity's Application has to be a LorsaviaApplication, or this cast throws.
     */
    private final LorsaviaApplication app;
    private final PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();

    /**
     * May be null. Purchase and restore operations are only enqueued while it is set.
     */
    public LorsaviaService service;


    /**
     * Later code casts the activity to ServiceListener and LorsaviaActivity, so the activity
     * passed in has to be both.
     */
    public PurchasingObserver(Activity activity, LorsaviaService service) {
        super(activity);

        this.activity = activity;
        this.app = (LorsaviaApplication) activity.getApplication();
        this.service = service;
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        Logger.verbose(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
        Logger.verbose(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
        Logger.verbose(TAG, "RequestId:" + getUserIdResponse.getRequestId());
        Logger.verbose(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());

        new UserIdFetchTask().execute(getUserIdResponse);
    }

    // Stores the Amazon user id and then requests the purchase updates
    private class UserIdFetchTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {

        @Override
        protected Boolean doInBackground(GetUserIdResponse... params) {
            boolean result = true;
            GetUserIdResponse getUserIdResponse = params[0];

            if(getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
                String userId = getUserIdResponse.getUserId();
                app.setSessionId(userId);
            } else {
                result = false;
                Logger.verbose(TAG, "onGetUserIdResponse: Unable to get user ID.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {
                initiatePurchaseUpdate();
            }
        }
    }


    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        Logger.verbose(TAG, "onItemDataResponse recieved");
        Logger.verbose(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
        Logger.verbose(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());

        new ItemDataFetchTask().execute(itemDataResponse);
    }

    // Drops unavailable SKUs and logs the returned item data
    private class ItemDataFetchTask extends AsyncTask<ItemDataResponse, Void, Void> {

        @Override
        protected Void doInBackground(ItemDataResponse... params) {
            ItemDataResponse amazonResponse = params[0];
            switch (amazonResponse.getItemDataRequestStatus()) {
                case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                    Set<String> unavailableSkus;
                    unavailableSkus = amazonResponse.getUnavailableSkus();
                    for (String sku : unavailableSkus) {
                        Logger.verbose(TAG, "Unavailable SKU:" + sku);
                        purchaseHelper.removeProduct(sku);
                    }
                    // falls through to log the available items
                case SUCCESSFUL:
                    Map<String, Item> items = amazonResponse.getItemData();
                    for (String sku : items.keySet()) {
                        Item item = items.get(sku);
                        Logger.verbose(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", item.getTitle(), item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));
                    }
                    break;
                default:
                    break;
            }

            return null;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        Logger.verbose(TAG, "onPurchaseResponse received");
        Logger.verbose(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
        handlePurchase(purchaseResponse);
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        Logger.verbose(TAG, "onPurchaseUpdatesResponse Response -" + purchaseUpdatesResponse);
        Logger.verbose(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
        Logger.verbose(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());

        handlePurchaseUpdate(purchaseUpdatesResponse);
    }

    //local helper methods
    private void logReceipt(Receipt receipt) {
        Logger.verbose(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", receipt.getItemType(), receipt.getSku(), receipt.getSubscriptionPeriod()));
    }

    /**
     * Returns true only for SUCCESSFUL and ALREADY_ENTITLED. INVALID_SKU shows a toast, and FAILED
     * is only logged.
     */
    private boolean handlePurchase(PurchaseResponse purchaseResponse) {
        boolean purchaseSuccessful = false;
        String userId = app.getSessionId();

        Logger.debug(TAG, "handlePurchase for userId: " + userId + " and status: " + purchaseResponse.getPurchaseRequestStatus());

        // When the response belongs to a different user, the session id is switched and that
        // user's purchase updates are requested from their saved offset. Processing of this
        // response goes on afterwards.
        if(!purchaseResponse.getUserId().equals(userId)) {
            app.setSessionId(purchaseResponse.getUserId());
            // The preferences file is named by the user id.
            SharedPreferences offsetPreferences = activity.getSharedPreferences(app.getSessionId(), Context.MODE_PRIVATE);
            // With no stored offset, the request starts at Offset.BEGINNING, so a user seen for
            // the first time gets the full history.
            final String offset = offsetPreferences.getString(OFFSET_KEY, Offset.BEGINNING.toString());
            PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(offset));
        }

        Receipt receipt = purchaseResponse.getReceipt();
        String requestId = purchaseResponse.getRequestId();

        switch (purchaseResponse.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
                // entitle user to new item
                switch(receipt.getItemType()) {
                    // Every item type reaches this default branch, so each successful purchase is
                    // sent to the server with the receipt's purchase token and SKU.
                    default:
                        PurchaseOperation purchase = PurchaseOperation.createPurchase(LorsaviaApplication.getAppContext(), service,
                                (ServiceListener) activity, purchaseResponse.getReceipt().getPurchaseToken(), null, receipt.getSku(),
                                requestId, userId, new Date());
                        // With no service, nothing is sent and loading is not shown, but the
                        // purchase is still reported as successful.
                        if (service != null)
                        {
                            service.enqueueRequest(purchase, this);

                            // set activity as loading
                            ((LorsaviaActivity)activity).setLoading(true);
                        }
                        logReceipt(purchaseResponse.getReceipt());
                        purchaseSuccessful = true;
                        break;
                }
                break;

            case ALREADY_ENTITLED:
                handleEntitled(requestId);
                purchaseSuccessful = true;
                break;

            case INVALID_SKU:
                Logger.verbose(TAG, "Invalid Sku for request " + purchaseResponse.getRequestId());
                showToast(activity.getString(R.string.product_unavailable));
                break;

            case FAILED:
                Logger.verbose(TAG, "Failed purchase for request" + purchaseResponse.getRequestId());
                break;
        }

        return purchaseSuccessful;
    }

    /**
     * Finds the product through the request id stored by PurchaseHelper.initiateAmazonPurchase. A
     * subscription turns loading on and requests purchase updates, returning with loading still
     * on. Any other known product is restored and loading is turned off. An unknown request id
     * only turns loading off.
     */
    private void handleEntitled(String requestId) {
        Logger.debug(TAG, "handleEntitled");
        String productId = purchaseHelper.pendingProductIds.get(requestId);
        Logger.debug(TAG, "product " + productId + "  for requestId " + requestId);
        if (productId != null) {
            InAppProductData product = purchaseHelper.getProduct(productId);
            if (product != null && product.getProductType().equals(PurchaseHelper.SUBSCRIPTION)) {
                ((LorsaviaActivity)activity).setLoading(true);
                initiatePurchaseUpdate();
                return;
            }
            else
            {
                restoreProduct(requestId, productId, null);

            }
        }

        ((LorsaviaActivity)activity).setLoading(false);
    }

    /**
     * Nothing happens while the app has no subscription id. The product is marked as restored
     * before the operation is enqueued, so a repeat call is skipped even when no service was there
     * to send it. For example, for user u, restoring p1 gives [p1], a second p1 only logs, and
     * then p2 gives [p1, p2].
     */
    private void restoreProduct(String requestId, String productId, Date startDate) {
        Logger.debug(TAG, "createRestoreOperation");
        Map<String, List<String>> restoredProducts = purchaseHelper.restoredProducts;
        String userId = app.getSubscriptionId();
        if (userId != null) {
            List<String> products = restoredProducts.get(userId);
            if (products != null && products.contains(productId)) {
                Logger.verbose(TAG, "already restored " + productId);
            }
            else {
                if (products == null) {products = new LinkedList<String>();}
                products.add(productId);
                restoredProducts.put(userId, products);
                PurchaseOperation restorePurchase = PurchaseOperation.restorePurchases(LorsaviaApplication.getAppContext(),
                        service, (ServiceListener) activity,
                        null, null, productId, requestId, startDate);
                if (service != null)
                {
                    service.enqueueRequest(restorePurchase, this);
                }
            }
        }
    }

    /**
     * Returns false, without touching the stored offset, when the user ids differ or the app has
     * no collection. Revoked SKUs are only logged. The result is true for any SUCCESSFUL status,
     * even when some receipts could not be mapped to a product.
     */
    private boolean handlePurchaseUpdate(PurchaseUpdatesResponse purchaseUpdateResponse) {
        boolean result = false;
        Logger.debug(TAG, "handlePurchaseUpdate");
        // The offset is kept per user, in the preferences file that handlePurchase and
        // initiatePurchaseUpdate read it from.
        SharedPreferences.Editor editor = activity.getSharedPreferences(app.getSessionId(), Context.MODE_PRIVATE).edit();
        String userId = app.getSessionId();
        if (!purchaseUpdateResponse.getUserId().equals(userId)) {
            Logger.warn(TAG, "userId mismatch: " + purchaseUpdateResponse.getUserId() + " != " + userId);
            return result;
        }

        Set<String> skus = purchaseUpdateResponse.getRevokedSkus();
        Iterator<String> i = skus.iterator();
        while (i.hasNext()) {
            final String revokedSku = i.next();
            Logger.verbose(TAG, "Revoked Sku:" + revokedSku);
        }

        final CollectionMetadata collection = app.getCollection();
        if (collection == null) {
            Logger.warn(TAG, "missing collection");
            return result;
        }
        switch (purchaseUpdateResponse.getPurchaseUpdatesRequestStatus()) {
            case SUCCESSFUL:
                boolean restoreSuccessful = true;
                List<String> restoredPurchases = new LinkedList<String>();
                List<Receipt> receipts = purchaseUpdateResponse.getReceipts();
                for(Receipt receipt : receipts)
                {
                    String sku = receipt.getSku();
                    // A receipt with a null SKU is skipped before the switch, so it is not logged
                    // either.
                    if (sku == null)
                    {
                        Logger.debug(TAG, "null sku value");
                        continue;
                    }
                    switch (receipt.getItemType()) {
                        case ENTITLED:
                            InAppProductData product = purchaseHelper.getProduct(sku);
                            if (product == null)
                            {
                                Logger.warn(TAG, "Can't find product for sku: " + sku);
                                restoreSuccessful = false;
                                // Inside the switch, continue moves on to the next receipt and
                                // skips logReceipt for this one.
                                continue;
                            }
                            // Only products whose document URL the collection does not already
                            // authorize are restored.
                            if (!AuthenticationHelper.isAuthorizedForUrl(collection, product.getDocumentUrl()))
                            {
                                restoreProduct(purchaseUpdateResponse.getRequestId(), sku, null);
                            }
                            break;

                        case SUBSCRIPTION:
                            Date startDate = receipt.getSubscriptionPeriod().getStartDate();
                            // The restore uses the helper's own subscription product id rather
                            // than the receipt SKU, together with the start date of the receipt's
                            // subscription period.
                            product = purchaseHelper.getSubscriptionProduct();
                            if (product == null)
                            {
                                Logger.warn(TAG, "Can't find product for sku: " + sku);
                                restoreSuccessful = false;
                                continue;
                            }
                            restoreProduct(purchaseUpdateResponse.getRequestId(), product.getProductId(), startDate);
                            break;

                        default:
                    }
                    logReceipt(receipt);
                }

                // The offset is saved and the next page requested only when every receipt was
                // mapped to a product. For example, a page with known p1 and unknown p9 stores
                // nothing and ignores isMore, so the next initiatePurchaseUpdate replays that page
                // from the old offset.
                if (restoreSuccessful)
                {
                    Offset offset = purchaseUpdateResponse.getOffset();
                    editor.putString(OFFSET_KEY, offset.toString());
                    // commit writes synchronously, so the next request and any later
                    // initiatePurchaseUpdate read the new offset.
                    editor.commit();
                    if (purchaseUpdateResponse.isMore()) {
                        Logger.verbose(TAG, "Initiating Another Purchase Updates with offset: " + offset.toString());
                        // The next page comes back through onPurchaseUpdatesResponse, which
                        // repeats this processing until isMore is false or a receipt cannot be
                        // mapped.
                        PurchasingManager.initiatePurchaseUpdatesRequest(offset);
                    }
                }

                Logger.debug(TAG, "restoreSuccessful: returning true");
                result = true;
                break;

            case FAILED:
                Logger.debug(TAG, "FAILED: returning false");
                break;

            default:
                Logger.debug(TAG, "returning false (default)");
                // do nothing
                break;
        }

        return result;
    }

    public LorsaviaService getService() {
        return service;
    }

    public void setService(LorsaviaService service) {
            this.service = service;
    }

    public void showToast(String message) {
        // Uses the application's base context instead of the activity.
        Toast.makeText(app.getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * getSharedPreferences with the same name returns the same file from any context of the app,
     * so this reads the offset that handlePurchaseUpdate writes through the activity.
     */
    public void initiatePurchaseUpdate() {
        Logger.debug(TAG, "initiatePurchaseUpdate");
        SharedPreferences offsetPreferences = activity.getApplicationContext().getSharedPreferences(app.getSessionId(), Context.MODE_PRIVATE);
        final String offset = offsetPreferences.getString(OFFSET_KEY, Offset.BEGINNING.toString());
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(offset));
    }
}
