/*
 * Handles subscriber sign-in by e-mail, reusing the purchase layout with its buy and restore parts
 * hidden so that only the field and button that LorsaviaActivity.initLoginView wires remain. A
 * valid address sends a subscriber request, and its answer arrives here as type 8. On success the
 * subscriber id and preferences are saved and a collection request is queued while the loading
 * dialog stays up. An answer of type 2 then hides the dialog and closes the screen with RESULT_OK.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.auth.LoginActivity;
import com.lorsavia.android.AccountingToday.service.operation2.CollectionOperation;
import com.lorsavia.webreader.view.data.response.SubscriberMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

/**
 * Sign-in of a subscriber by e-mail. On success the collection is fetched again, so that the
 * documents of the subscription become accessible, and the screen closes.
 */
public class SubMgmtLoginActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.submgmt_buy);
        findViewById(R.id.submgmt_buy_layout).setVisibility(View.GONE);
        findViewById(R.id.submgmt_restore_layout).setVisibility(View.GONE);
        // Must run after setContentView, because it looks up the sign-in views in this layout.
        initLoginView();
    }

    @Override
    public void onResult(WSBase result, int operation) {
        if (operation == 8 && result instanceof SubscriberMetadata) {
            SubscriberMetadata subscriber = (SubscriberMetadata) result;
            LorsaviaApplication app = getLorsaviaApplication();
            // Only the exact status "success" with a bound service counts. Anything else hides the
            // dialog and shows the failure message.
            if ("success".equals(subscriber.getStatus()) && service != null) {
                if (subscriber.getSubscriberId() != null) {
                    app.setSubscriptionId(subscriber.getSubscriberId());
                }
                // Preferences are saved before the collection request, so the new subscription id
                // is stored even if that request fails.
                app.savePreferences();
                service.enqueueRequest(CollectionOperation.create(this, service, this), this);
                return;
            }
            setLoading(false);
            new AlertDialog.Builder(this)
                    .setMessage(Html.fromHtml(String.format(getString(R.string.login_failed),
                            app.getEmailAddress())))
                    .setPositiveButton(R.string.alert_dialog_ok, null).show();
        } else if (operation == 2) {
            setLoading(false);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(WSBase result, int operation) {
        // Any failed request only hides the dialog, leaving the screen open so the user can try
        // again.
        setLoading(false);
    }
}
