/*
 * Builds purchase requests to one endpoint in four forms: recording a purchase, a minimal
 * signed-data purchase, restoring and validating. Each factory creates a PurchaseOperation, which
 * is uncached, not retried and secure, runs the parameter map through
 * AuthenticationHelper.signParams, adds the signed data, signature, store value and other fields,
 * and calls buildRequest with the extra false argument. The store value depends on
 * LorsaviaApplication.isAmazonMarketplace(), and restore and validate add a mode parameter.
 * Missing transaction ids are filled by generateTransactionId only in createPurchase and
 * restorePurchases.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.PurchaseMetadata;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class PurchaseOperation extends ServiceOperation {

    private static final String LOG_TAG = "WSInAppPurchaseOperation";
    private static final String ENDPOINT_FILE = "WSInAppPurchase.json";
    private static final Class METADATA_CLASS = PurchaseMetadata.class;

    private static final String SIGNED_DATA_KEY = "signedData";
    private static final String SIGNATURE_KEY = "signature";
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String TRANSACTION_ID_KEY = "transactionId";
    private static final String STORE_KEY = "store";
    private static final String USER_ID_KEY = "userId";
	private static final String TRANSACTION_DATE_KEY = "transactionDate";
    private static final String REQUEST_NAME = "PurchaseRequest";

    public PurchaseOperation(Context appContext, LorsaviaService service, ServiceListener delegate) {
        super(service, 12);

        handler = new JsonServiceHandler(delegate, METADATA_CLASS);
        setCacheable(false);
        setRetryable(false);
        setSecure(true);
    }

    public static PurchaseOperation createPurchase(Context appContext, LorsaviaService service,
            ServiceListener delegate, String signedData, String signature, String productId,
            String transactionId, String userId, Date transactionDate) {

        final PurchaseOperation purchase = new PurchaseOperation(appContext, service, delegate);
        // requestName is set only in createPurchase; the other factories leave it as the base
        // class has it.
        purchase.requestName = REQUEST_NAME;

        Map<String, String> params = purchase.getParams();
        // The map returned by signParams is the one filled from here on and passed to
        // buildRequest, and since signing comes first it sees none of the fields added below.
        params = AuthenticationHelper.signParams(params);

        // outside the Amazon store the signed data has to be a JSON object
        if (!LorsaviaApplication.isAmazonMarketplace()) {

            // The check looks only at the first and last character: "{...}" passes, while null or
            // " {...}" with a leading space fails; a failing value is logged and left out, and the
            // request is still built.
            if (signedData != null && signedData.startsWith("{") && signedData.endsWith("}")) {

                params.put(SIGNED_DATA_KEY, signedData);

            } else {

                Logger.error(LOG_TAG, "not valid json " + signedData);
            }
        }
        else {

            // On this branch the signed data goes in without the brace check, even when null.
            params.put(SIGNED_DATA_KEY, signedData);
        }

        Logger.debug(LOG_TAG, "signature: " + signature);
        // The signature is put with no null check.
        params.put(SIGNATURE_KEY, signature);

        if (productId != null) {
            params.put(PRODUCT_ID_KEY, productId);
        }
        // A null transactionId is replaced by a random one, so this factory always sends the key.
        if (transactionId == null) {
            transactionId = generateTransactionId();
        }
        params.put(TRANSACTION_ID_KEY, transactionId);
        if (LorsaviaApplication.isAmazonMarketplace()) {
            params.put(STORE_KEY, "amazon");
        } else {
            params.put(STORE_KEY, "google");
        }
        if (userId != null) {
            params.put(USER_ID_KEY, userId);
        }

        if (transactionDate == null) {

            // A missing date becomes the current time, so this factory always sends
            // transactionDate, unlike restore and validate where it is optional.
            transactionDate = new Date();
        }

        // The pattern has no zone, so the text is in the device's default time zone;
        // URLEncoder.encode then turns the space into '+' and each ':' into %3A.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String stringDate = dateFormat.format(transactionDate);

        params.put(TRANSACTION_DATE_KEY, URLEncoder.encode(stringDate));

        purchase.request = buildRequest(appContext, ENDPOINT_FILE, null, params, false);
        // The request is built before usePost is set, so buildRequest does not see this flag.
        purchase.usePost = true;
        return purchase;
    }

    /**
     * Minimal variant: only signed data, signature and store are sent. There are no null checks
     * and no product, transaction or date fields, and usePost is not set here, unlike createPurchase.
     */
    public static PurchaseOperation createSignedDataPurchase(Context appContext,
            LorsaviaService service, ServiceListener delegate,
            String signedPurchaseData,
            String signature) {
        PurchaseOperation purchase = new PurchaseOperation(appContext, service, delegate);

        Map<String, String> params = purchase.getParams();
        params = AuthenticationHelper.signParams(params);

        Logger.debug(LOG_TAG, "signedData: " + signedPurchaseData);
        // No brace check is made here, unlike createPurchase outside the marketplace branch.
        params.put(SIGNED_DATA_KEY, signedPurchaseData);

        Logger.debug(LOG_TAG, "signature: " + signature);
        params.put(SIGNATURE_KEY, signature);

        if (LorsaviaApplication.isAmazonMarketplace()) {
            params.put(STORE_KEY, "amazon");
        } else {
            params.put(STORE_KEY, "google");
        }

        purchase.request = buildRequest(appContext, ENDPOINT_FILE, null, params, false);

        return purchase;
    }

    public static PurchaseOperation restorePurchases(Context appContext, LorsaviaService service,
            ServiceListener delegate,
            String signedData,
            String signature,
            String productId,
            String transactionId,
            Date transactionDate) {
        PurchaseOperation purchase = new PurchaseOperation(appContext, service, delegate);

        Map<String, String> params = purchase.getParams();

        Logger.debug(LOG_TAG, "signedData: " + signedData);
        // As in the other factories, signing runs before any field below is added.
        params = AuthenticationHelper.signParams(params);
        if (signedData != null) {
            params.put(SIGNED_DATA_KEY, signedData);
        }

        if (signature != null) {
            Logger.debug(LOG_TAG, "signature: " + signature);
            params.put(SIGNATURE_KEY, signature);
        }

        if (productId != null) {
            params.put(PRODUCT_ID_KEY, productId);
        }
        // As in createPurchase, a null id is replaced by a random one, so restore requests always
        // carry transactionId.
        if (transactionId == null) {
            transactionId = generateTransactionId();
        }
        params.put(TRANSACTION_ID_KEY, transactionId);
        if (LorsaviaApplication.isAmazonMarketplace()) {
            params.put(STORE_KEY, "amazon");
        } else {
            params.put(STORE_KEY, "google");
        }
        // The date is optional here: with null, no transactionDate key is sent.
        if (transactionDate != null) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String stringDate = dateFormat.format(transactionDate);

            params.put(TRANSACTION_DATE_KEY, URLEncoder.encode(stringDate));
        }

        // mode sets this call apart from validatePurchase, which uses the same endpoint and nearly
        // the same fields.
        params.put("mode", "restore");
        purchase.request = buildRequest(appContext, ENDPOINT_FILE, null, params, false);

        return purchase;
    }
    
    public static PurchaseOperation validatePurchase(Context appContext, LorsaviaService service,
            ServiceListener delegate,
            String signedData,
            String signature,
            String productId,
            String transactionId,
            Date transactionDate) {
        PurchaseOperation purchase = new PurchaseOperation(appContext, service, delegate);

        Map<String, String> params = purchase.getParams();

        Logger.debug(LOG_TAG, "signedData: " + signedData);
        params = AuthenticationHelper.signParams(params);
        if (signedData != null) {
            params.put(SIGNED_DATA_KEY, signedData);
        }

        if (signature != null) {
            Logger.debug(LOG_TAG, "signature: " + signature);
            params.put(SIGNATURE_KEY, signature);
        }

        if (productId != null) {
            params.put(PRODUCT_ID_KEY, productId);
        }
        // Unlike restorePurchases, a null transactionId is left out rather than generated.
        if (transactionId != null) {
            params.put(TRANSACTION_ID_KEY, transactionId);
        }
        if (LorsaviaApplication.isAmazonMarketplace()) {
            params.put(STORE_KEY, "amazon");
        } else {
            params.put(STORE_KEY, "google");
        }
        if (transactionDate != null) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String stringDate = dateFormat.format(transactionDate);

            params.put(TRANSACTION_DATE_KEY, URLEncoder.encode(stringDate));
        }

        params.put("mode", "validate");
        purchase.request = buildRequest(appContext, ENDPOINT_FILE, null, params, false);

        return purchase;
    }

    /**
     * The id is "rnd" followed by a signed int, e.g. "rnd42" or "rnd-1234567"; the longest result,
     * with Integer.MIN_VALUE, is 14 characters, well under the 255 limit.
     */
    private static String generateTransactionId() {
        String transactionId = "rnd";
        transactionId += new Random().nextInt();
        if (transactionId.length() > 255) {
            transactionId = transactionId.substring(0, 255);
        }
        Logger.debug(LOG_TAG, "randomTransactionId: " + transactionId);
        return transactionId;
    }

}
