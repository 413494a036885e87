package com.lorsavia.android.AccountingToday.ecommerce;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.webreader.util.AndroidBillingConsts;

/**
 * The <code>ResponseHandler</code> class contains methods used to respond to the status of
 * in app billing requests initiated by the user. Google Play asynchronously informs the application
 * of the status of these requests and this class notifies a registered <code>PurchaseObserver</code>
 * of these responses.
 */
public class ResponseHandler
{
    private static final String TAG = "ResponseHandler";

    /**
     * This is the object on which all the methods of the PurchaseObservers are called. This is
     * initially <code>null</code>. The registered PurchaseObserver will not be <code>null</code>
     * as long as the purchase UI is active.
     */
    private static PurchaseObserver listener = null;
    /**
     * Registers the PurchaseObserver with this class. This particular PurchaseObserver's methods
     * will be called when the class is notified of a response from Google Play servers.
     *
     * @param purchaseObserver the observer to register
     */
    public static synchronized void register(PurchaseObserver purchaseObserver)
    {
        Logger.debug(TAG, "register");
        // Only one observer is held at a time. Registering replaces any earlier one.
        listener = purchaseObserver;
    }

    /**
     * Unregisters the previously registered PurchaseObserver. This method must be called when the
     * purchase UI is no longer active.
     * @param purchaseObserver the observer to unregister
     */
    public static synchronized void unregister(PurchaseObserver purchaseObserver)
    {
        Logger.debug(TAG, "unregister");
        // Clears the listener whichever observer is passed, even one that was already replaced.
        listener = null;
    }

    /**
     * Notifies the registered PurchaseObserver that in app billing is supported or not supported.
     * This is in response to the checkBillingSupported request.
     *
     * @see BillingService#checkBillingSupported()
     *
     * @param supported
     *            true if in app billing is supported
     */
    public static void checkBillingSupportedResponse(final boolean supported, final String type)
    {
        Logger.debug(TAG, "checkBillingSupportedResponse " + supported + " " + type);
        // Responses that arrive while no observer is registered are dropped.
        if (listener != null)
        {
            listener.onBillingSupported(supported, type);
        }
    }

    /**
     * Notifies the registered PurchaseObserver of the status of the in app item purchase.
     *
     * @see BillingService#requestPurchase(String, String, String)
     *
     * @param pendingIntent the <code>PendingIntent</code> to launch the activity in Google Play.
     */
    public static void onBuyPageIntent(PendingIntent pendingIntent, Intent intent)
    {
        Logger.debug(TAG, "buyPageIntentResponse");

        // With no registered observer, the buy page is not launched and the intent is discarded.
        if (listener == null)
        {
            Logger.debug(TAG, "UI is not running, purchaseObserver is null");
        }
        else
        {
            listener.startBuyPageActivity(pendingIntent, intent);
        }
    }

    public static void purchaseStateChanged(final Context context, final AndroidBillingConsts.PurchaseState purchaseState, final String itemId, final String orderId, final long purchaseTime, final String developerPayload)
    {
        Logger.debug(TAG, "purchaseResponse");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (ResponseHandler.class)
                {
                    if (listener != null)
                    {
                    }
                }
            }
        }).start();
    }

    /**
     * Notifies the registered PurchaseObserver that information about in app item purchases is
     * available.
     */
    public static void notifyPurchaseResponse(final Context context)
    {
        Logger.debug(TAG, "purchaseResponse");
        // Runs on a new thread. It holds the class lock, which is the same monitor used by the
        // static synchronized register and unregister, so the observer cannot change during the
        // callback.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (ResponseHandler.class)
                {
                    if (listener != null)
                    {
                        listener.onPurchasesUpdated();
                    }
                }
            }
        }).start();
    }

    /**
     * Called when a response code is received.
     *
     * @param requestType the type of request
     * @param responseCode the request's response code
     */
    public static void onResponseCodeReceived(Context context, BillingService.BillingRequestType requestType, AndroidBillingConsts.ResponseCode responseCode)
    {
        Logger.debug(TAG, "responseCodeReceived");
        if (listener != null)
        {
            listener.onRequestResponse(requestType, responseCode);
        }
    }
    /**
     * Overload for billing state types. It dispatches exactly like the request-type version above.
     */
    public static void onResponseCodeReceived(Context context, BillingService.BillingStateType requestType, AndroidBillingConsts.ResponseCode responseCode)
    {
        Logger.debug(TAG, "responseCodeReceived");
        if (listener != null)
        {
            listener.onRequestResponse(requestType, responseCode);
        }
    }
}
