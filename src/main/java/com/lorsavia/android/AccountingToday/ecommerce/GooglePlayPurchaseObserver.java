package com.lorsavia.android.AccountingToday.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.activities.InAppPurchaseActivity;
import com.lorsavia.webreader.util.AndroidBillingConsts.PurchaseState;
import com.lorsavia.webreader.util.AndroidBillingConsts.ResponseCode;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

/**
 * Customized PurchaseObserver
 */
public class GooglePlayPurchaseObserver extends PurchaseObserver {

  private static final String TAG = "GooglePlayPurchaseObserver";
  private static final String DB_INITIALIZED_KEY = "db_initialized";
  private Activity mActivity;
  private Handler mHandler;
  private DocumentMetadata mMetadata;

  public GooglePlayPurchaseObserver(Activity activity, Handler handler) {
    super(activity, handler);

    mActivity = activity;
    mHandler = handler;
    Logger.debug(TAG, "Activity " + mActivity + " Handler: " + mHandler);
  }

  /**
   * Called with the result of a billing support check for the given item type.
   * 
   * @param supported
   *          true if in-app billing is supported.
   * @param type
   *          the item type that was checked
   */
  @Override
  public void onBillingSupported(boolean supported, String type) {
    Logger.info(TAG, "supported: " + supported + " type: " + type);
    // A null type is handled like "inapp". Only a supported in-app result reaches onSetupComplete;
    // "subs" results are only logged.
    if (type == null || type.equals("inapp")) {
      if (supported) {
        onSetupComplete();
      }
    } else if (type.equals("subs")) {

    }
  }

  /**
   * Called when the state of a purchase changes. Logs the new state.
   * 
   * @param purchaseState
   *          information about the state of the purchase request
   * @param productId
   *          an identifier for the item being offered for purchase
   * @param quantity
   *          the purchased quantity
   * @param purchaseTime
   *          the time the product was purchased, in milliseconds
   *          since the epoch (Jan 1, 1970)
   * @param developerPayload
   *          extra information attached to the purchase, may be null
   */
  @Override
  public void onPurchaseStateChanged(PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload) {
    Logger.info(TAG, "onPurchaseStateChange() itemId: " + productId + " " + purchaseState);

    if (developerPayload == null) {
      showStatus(productId, purchaseState.toString());
    } else {
      showStatus(productId, purchaseState + "\n\t" + developerPayload);
    }
  }

  /**
   * Called with the response to a purchase request.
   * 
   * @param request
   *          the request that's being responded to
   * @param responseCode
   *          the ResponseCode for the request
   */
  @Override
  public void onRequestPurchaseResponse(BillingService.RequestType request, ResponseCode responseCode) {
    Logger.debug(TAG, "onRequestPurchaseResponse: " + request.productId + ": " + responseCode);
    // Cleared on every response, so onPurchaseFlowClosed only processes a document captured for a
    // successful in-app request.
    mMetadata = null;
    if (responseCode == ResponseCode.RESULT_OK) {
      Logger.info(TAG, "purchase was successfully sent to server");
      showStatus(request.productId, "sending purchase request " + mActivity);
      // For "inapp" the activity's document is kept until the purchase flow closes; any other item
      // type finishes the activity at once.
      if (mActivity != null && mActivity instanceof InAppPurchaseActivity) {
        if (request.itemType.equals("inapp")) {
          mMetadata = ((InAppPurchaseActivity) mActivity).getDocument();
        } else {
          mActivity.finish();
        }
      }
    } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
      Logger.info(TAG, "user canceled purchase");
      showStatus(request.productId, "dismissed purchase dialog");
    } else {
      Logger.info(TAG, "purchase failed");
      showStatus(request.productId, "request purchase returned " + responseCode);
    }
  }

  /**
   * Called with the response to a restore transactions request.
   * 
   * @param request
   *          the request that's being responded to
   * @param responseCode
   *          the ResponseCode for the request
   */
  @Override
  public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, ResponseCode responseCode) {
    if (responseCode == ResponseCode.RESULT_OK) {
      Logger.debug(TAG, "completed RestoreTransactions request");
      // getPreferences is per activity class, so this flag is visible only to preferences of the
      // same activity class.
      SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      edit.putBoolean(DB_INITIALIZED_KEY, true);
      edit.commit();

      if (mActivity != null && mActivity instanceof InAppPurchaseActivity) {
        mActivity.finish();
      }

    } else {
      Logger.debug(TAG, "RestoreTransactions error: " + responseCode);
      // On failure the activity stays open and is told through onRestoreFailed.
      if (mActivity != null && mActivity instanceof InAppPurchaseActivity) {
        ((InAppPurchaseActivity) mActivity).showToast(R.string.restore_failed, Toast.LENGTH_SHORT);
        ((InAppPurchaseActivity) mActivity).hideRestoreDialog();
      }
    }
  }

  @Override
  public void onPurchaseFlowClosed() {
    if (mActivity != null) {
      // The metadata is handed over once and then cleared so a repeated close cannot process it
      // twice. The activity finishes whether or not there was any.
      if (mMetadata != null && mActivity instanceof InAppPurchaseActivity) {
        ((InAppPurchaseActivity) mActivity).processCollectionMetadata(mMetadata);
        mMetadata = null;
      }
      mActivity.finish();
    }
  }

  /**
   * Reached only when in-app billing is reported as supported; the body is empty.
   */
  private void onSetupComplete() {
  }

  /**
   * Writes a string to the log
   * 
   * @param content
   *          the text to write
   */
  private void logMessage(CharSequence content) {
    // Written at warn level with a trailing newline.
    SpannableStringBuilder formatted = new SpannableStringBuilder(content);
    formatted.append('\n');
    Logger.warn(TAG, formatted.toString());
  }

  /**
   * Logs a status message with its identifier in bold
   * 
   * @param balloonId
   *          an identifier for the message
   * @param message
   *          the text to log
   */
  private void showStatus(String balloonId, String message) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    // The id is parsed as HTML, so markup inside it is interpreted too. toString() in logMessage
    // drops the bold styling, leaving only the text.
    builder.append(Html.fromHtml("<b>" + balloonId + "</b>: "));
    builder.append(message);
    logMessage(builder);
  }
}
