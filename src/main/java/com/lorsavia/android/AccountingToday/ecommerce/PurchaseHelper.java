/*
 * Keeps the in-app product catalogue for documents as one process-wide instance and starts
 * purchases through one of two stores. setProductData builds a map from product id to product and
 * picks out the subscription product. getProductId walks the same document list to choose a
 * product for a document and a type, and purchaseDocument sends that id either to the Amazon
 * in-app SDK or to the Google Play BillingService, depending on the marketplace flag. Amazon
 * request ids are recorded in pendingProductIds so PurchasingObserver can map each response back
 * to its product, and restoredProducts is shared with it so the same product is not restored
 * twice. The BillingService is static, created lazily and reused until unBindBillingService clears
 * it.
 */
package com.lorsavia.android.AccountingToday.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.android.AccountingToday.service.operation2.InAppProductListOperation;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.DocumentProductData;
import com.lorsavia.webreader.view.data.response.InAppProductData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseHelper
{
    private static final String TAG = "PurchaseHelper";

    /**
     * Product type values. getProductId compares them ignoring case, while setProductData and
     * PurchasingObserver compare them exactly.
     */
    public static final String SUBSCRIPTION = "subscription";
    public static final String SINGLE_ISSUE = "single_issue";

    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static PurchaseHelper instance = null;
    /**
     * Product id to product, rebuilt by setProductData. While it is null, getProduct returns null
     * and removeProduct does nothing.
     */
    private HashMap<String, InAppProductData> productMap;
    /**
     * A non-null value means the catalogue has been loaded; hasProductData and requestProductList
     * test exactly this.
     */
    private List<DocumentProductData> documentProducts;
    /**
     * The last product with type exactly "subscription" seen by setProductData, in document and
     * list order, unless replaced through setSubscriptionProduct.
     */
    private InAppProductData subscriptionProduct;
    private static BillingService billingService = null;

    private volatile List<Long> nonces = new ArrayList<Long>();
    /**
     * getNonce copies nonce into usedNonce, so getUsedNonce keeps reporting the value last handed
     * out even after setNonce changes nonce.
     */
    private long nonce;
    private long usedNonce;

    private ServiceListener baseDelegate = null;

    /**
     * Maps an Amazon request id to the product id it was started for. It is filled by
     * initiateAmazonPurchase and read by PurchasingObserver.handleEntitled.
     */
    public Map<String, String> pendingProductIds = new HashMap<String, String>();
    /**
     * Maps the app's subscription id to the product ids already sent for restore.
     * PurchasingObserver adds to it and checks it before enqueueing each restore.
     */
    public Map<String, List<String>> restoredProducts = new HashMap<String, List<String>>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PurchaseHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PurchaseHelper();
        }

        return instance;
    }

    private PurchaseHelper()
    {

    }

    /**
     * On the Amazon marketplace, a null product id is only logged and no request is made. On the
     * other branch the id is passed on as it is, and the request is always of type "subs" whatever
     * productType says.
     */
    public void purchaseDocument(LorsaviaActivity activity, DocumentMetadata document, String productType)
    {

        String productId = getProductId(document, productType);

        if (LorsaviaApplication.isAmazonMarketplace())
        {
            if (productId != null)
            {
                initiateAmazonPurchase(productId);
            }
            else
            {
                Logger.warn(TAG, "not calling initiateAmazonPurchase: productId is null");
            }

        }
        else
        {
            // Handler() binds to the calling thread's Looper, so this branch has to run on a
            // thread that has one, such as the UI thread.
            Handler handler = new Handler();
            // getBillingService registers this new observer with ResponseHandler even when an
            // existing BillingService is reused, so Google Play responses reach this activity.
            BillingService billingService = getBillingService(new GooglePlayPurchaseObserver(activity, handler), handler, activity,
                    LorsaviaApplication.getAppContext(), activity.getService());
            billingService.requestPurchase(productId, "subs", null);
        }
    }

    /**
     * The SDK answers asynchronously in PurchasingObserver.onPurchaseResponse with the same
     * request id. Storing the pair lets handleEntitled find the product again. The screen is
     * tracked before the null check, so it is counted even when the id is null.
     */
    public void initiateAmazonPurchase(String productId)
    {
        Logger.debug(TAG, "initiateAmazonPurchase for " + productId);
        Tracker.trackInAppPurchaseScreen();
        if (productId != null)
        {
            String requestId = PurchasingManager.initiatePurchaseRequest(productId);
            Logger.debug(TAG, "initiateAmazonPurchase received requestId " + requestId);
            pendingProductIds.put(requestId,  productId);
        }
        else
        {
            Logger.error(TAG, "Null productId!");
        }
    }

    /**
     * Only fills the static field on BillingService when it is empty. A later, different service
     * does not replace the first one.
     */
    public void setLorsaviaService(LorsaviaService service)
    {
        Logger.debug(TAG, "setLorsaviaService: " + service);
        if (BillingService.lorsaviaService == null) {
            BillingService.lorsaviaService = service;
        }
    }

    /**
     * Clearing the static reference makes the next getBillingService call build a new service and
     * check support again.
     */
    public void unBindBillingService()
    {
        Logger.debug(TAG, "unBindBillingService");
        if (billingService != null) {
            billingService.unbind();
        }
        billingService = null;
    }

    /**
     * With a null observer, a GooglePlayPurchaseObserver is built for the given activity. Only the
     * first call after a clear creates the BillingService, sets its context and checks billing and
     * "subs" support. A failed check is only logged, and the service is still returned.
     */
    public BillingService getBillingService(PurchaseObserver observer, Handler handler, Activity activity, Context context, LorsaviaService service)
    {
        if (observer == null)
        {
            Logger.debug(TAG, "creating purchaseObserver with Activity: " + activity);
            observer = new GooglePlayPurchaseObserver(activity, handler);
        }

        if (billingService == null)
        {
            Logger.debug(TAG, "creating BillingService with InAppPurchaseObserver ");
            billingService = new BillingService(service);
            billingService.setContext(context);

            // Check if billing is supported.
            if (!billingService.checkBillingSupported()) {
                Logger.error(TAG, "cannot connect to billing service");
            }
            if(!billingService.checkBillingSupported("subs")) {
                Logger.error(TAG, "subscriptions are not supported");
            }
        }
        // ResponseHandler keeps a single listener, so this call replaces whichever observer
        // registered before.
        ResponseHandler.register(observer);
        if (BillingService.lorsaviaService == null) {
            BillingService.lorsaviaService = service;
        }

        return billingService;
    }

    /**
     * A null list is ignored and the previous catalogue stays. Otherwise the list is taken and the
     * map is rebuilt, and a product id that repeats across documents keeps its last entry.
     * subscriptionProduct is only overwritten, never cleared. For example, document A [p1
     * single_issue, s1 subscription] followed by B [s2 subscription] leaves s2. Data with no
     * subscription at all keeps whatever product was set before.
     */
    public void setProductData(List<DocumentProductData> documentProducts)
    {
        if (documentProducts != null)
        {
            this.documentProducts = documentProducts;
            productMap = new HashMap<String, InAppProductData>();

            for (DocumentProductData document : this.documentProducts)
            {
                List<InAppProductData> products = document.getProducts();

                for (InAppProductData product : products)
                {
                    productMap.put(product.getProductId(), product);
                    if (product.getProductType().equals(PurchaseHelper.SUBSCRIPTION)) {
                        subscriptionProduct = product;
                    }
                }
            }
        }
    }

    public boolean hasProductData()
    {
        return documentProducts != null;
    }

    /**
     * The fetch is only enqueued while no catalogue is loaded; once setProductData has stored one,
     * this does nothing. The helper itself is passed to enqueueRequest together with the
     * operation.
     */
    public void requestProductList(LorsaviaService service, ServiceListener activity, Context context)
    {
        if (documentProducts == null)
        {
            ServiceOperation operation = InAppProductListOperation.create(context, service, activity);
            Logger.debug(TAG, "requestProdcutList: adding " + operation.getName());
            service.enqueueRequest(operation, this);
        }
    }

    /**
     * Returns null when the catalogue is not loaded, the id is null, or the id is unknown.
     */
    public InAppProductData getProduct(String productId)
    {
        if (productMap != null && productId != null)
        {
            return productMap.get(productId);
        }

        return null;
    }

    /**
     * Removes the product from the map, then from the product list of the first document whose URL
     * equals the product's document URL. List.remove matches by equals. subscriptionProduct is
     * left untouched even if it is the removed product.
     */
    public void removeProduct(String productId)
    {
        if (productMap != null && productId != null)
        {
            InAppProductData product = productMap.remove(productId);
            if (product == null)
            {
                return;
            }
            for (DocumentProductData document : this.documentProducts)
            {
                if (document.getDocumentUrl().equals(product.getDocumentUrl()))
                {
                    document.getProducts().remove(product);
                    break;
                }

            }
        }
    }

    /**
     * Scans only documents whose URL equals the document's URL and returns the first matching
     * product in list order. A single_issue request also needs the same document id; a
     * subscription request takes any product of subscription type in that document. Type names
     * match ignoring case, so "SUBSCRIPTION" finds a product typed "subscription". Any other
     * productType never matches, and null is returned after a warning.
     */
    public String getProductId(DocumentMetadata document, String productType)
    {
        if (documentProducts != null && document != null && productType != null)
        {
            for (DocumentProductData documentProduct : documentProducts)
            {
                if (documentProduct.getDocumentUrl().equals(document.getUrl()))
                {
                    for (InAppProductData product : documentProduct.getProducts())
                    {
                        Logger.debug(TAG, "Found productId " + product.getProductId() + " with productType " + product.getProductType());
                        if ((productType.equalsIgnoreCase(SINGLE_ISSUE)
                                    && product.getDocumentId() == document.getDocumentId()
                                    && product.getProductType().equalsIgnoreCase(productType))
                                || (productType.equalsIgnoreCase(SUBSCRIPTION)
                                    && product.getProductType().equalsIgnoreCase(productType)))
                        {
                            Logger.debug(TAG, "Returning productId " + product.getProductId() + " for productType " + productType);
                            return product.getProductId();
                        }
                    }
                }
            }

        }

        Logger.warn(TAG, "getProductId: could not get productId for document: " + document + " productType: " + productType);
        return null;
    }

    public long getNonce()
    {
        Logger.debug(TAG, "getNonce: " + nonce);
        usedNonce = nonce;
        return nonce;
    }

    public void setNonce(long nonce)
    {
        Logger.debug(TAG, "setNonce: " + nonce);
        this.nonce = nonce;
    }

    public long getUsedNonce()
    {
        Logger.debug(TAG, "getUsedNonce: " + usedNonce);
        return usedNonce;
    }

    public ServiceListener getBaseDelegate()
    {
        Logger.debug(TAG, "getBaseDelegate: " + baseDelegate);
        return baseDelegate;
    }

    public void setBaseDelegate(ServiceListener baseDelegate)
    {
        Logger.debug(TAG, "setBaseDelegate: " + baseDelegate);
        this.baseDelegate = baseDelegate;
    }

    /**
     * Appends five fixed product entries to the caller's list. None has product type
     * "subscription", so none of them would become subscriptionProduct through setProductData.
     */
    @SuppressWarnings("unused")
    private void addTestProducts(List<InAppProductData> products)
    {
        InAppProductData subscription = new InAppProductData();
        subscription.setProductId("com.lorsavia.android.AccountingToday.subscription.year1");
        subscription.setBasename("com.lorsavia.android.AccountingToday.subscription.year1");
        subscription.setProductType("com.lorsavia.android.AccountingToday");
        products.add(subscription);

        InAppProductData test1 = new InAppProductData();
        test1.setProductId("android.test.purchased");
        test1.setBasename("android.test.purchased");
        test1.setProductType("static-test");
        products.add(test1);


        InAppProductData test2 = new InAppProductData();
        test2.setProductId("android.test.canceled");
        test2.setBasename("android.test.canceled");
        test2.setProductType("static-test");
        products.add(test2);

        InAppProductData test3 = new InAppProductData();
        test3.setProductId("android.test.item unavailable");
        test3.setBasename("android.test.item unavailable");
        test3.setProductType("static-test");
        products.add(test3);

        InAppProductData test4 = new InAppProductData();
        test4.setProductId("android.test.refunded");
        test4.setBasename("android.test.refunded");
        test4.setProductType("static-test");
        products.add(test4);
    }

    public InAppProductData getSubscriptionProduct()
    {
        return subscriptionProduct;
    }

    /**
     * Overrides the pick made by setProductData until a later setProductData call finds a
     * subscription product.
     */
    public void setSubscriptionProduct(InAppProductData subscriptionProduct)
    {
        this.subscriptionProduct = subscriptionProduct;
    }

    /**
     * Returns the field itself, so callers share and change the same list.
     */
    public List<Long> getNonces()
    {
        return nonces;
    }
}
