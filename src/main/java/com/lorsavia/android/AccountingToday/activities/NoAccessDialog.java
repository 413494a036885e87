/*
 * Shows a no-access message as a dialog-style activity with subscribe and close buttons.
 * showNoAccessDialog picks the message text and launches this activity with it as the dialogText
 * extra, and onCreate reads that extra back and wires the buttons. The subscribe button either
 * starts an in-app purchase or opens the collection's subscribe page, then finishes. Any
 * configuration change also finishes the dialog.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.ecommerce.PurchaseHelper;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

public class NoAccessDialog extends LorsaviaActivity
{
    /**
     * isSubscription selects the wording. True formats login_but_no_access with the document's
     * short title, so document must be non-null then. False uses the fixed no_access_this_issue
     * text and ignores document.
     */
    public static void showNoAccessDialog(final Activity activity, boolean isSubscription, DocumentMetadata document)
    {
        String dialogText = null;
        if (isSubscription)
        {
            dialogText = String.format(activity.getString(R.string.login_but_no_access),
                    document.getShortTitle());
        }
        else
        {
            dialogText = activity.getString(R.string.no_access_this_issue);
        }

        Intent intent = new Intent(activity, NoAccessDialog.class);
        intent.putExtra("dialogText", dialogText);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Tracker.finish();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_access);

        String dialogText = this.getIntent().getStringExtra("dialogText");
        // showNoAccessDialog never sets a title extra, so when launched through it the title view
        // is hidden.
        String dialogTitle = this.getIntent().getStringExtra("title");

        TextView titleTextView = (TextView) this.findViewById(R.id.title);
        if (!StringHelper.isEmpty(dialogTitle))
        {
            titleTextView.setText(dialogTitle);
        }
        else
        {
            titleTextView.setVisibility(View.GONE);
        }

        ((TextView) this.findViewById(R.id.message)).setText(dialogText);

        Button positiveButton = (Button) this.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ecommerce collections purchase a subscription in the app; others send the user
                // to the collection's subscribe URL. Both paths record the subscribe page as
                // opened and then close the dialog.
                if (AuthenticationHelper.isEcommerceCollection(getLorsaviaApplication().getCollection(), false))
                {
                    PurchaseHelper.getInstance().purchaseDocument(NoAccessDialog.this,
                            getLorsaviaApplication().getCurrentDocument(), "subscription");
                    Tracker.trackSubscribePageOpened();
                }
                else
                {
                    openLink(getLorsaviaApplication().getCollection().getSubscribeUrl());
                    Tracker.trackSubscribePageOpened();
                }
                finish();
            }
        });

        Button negativeButton = (Button) this.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // A rotation or other configuration change closes the dialog instead of rebuilding it.
        finish();
    }

    @Override
    public void onFailure(WSBase result, int operation)
    {
    }

    @Override
    public void onResult(WSBase result, int operation)
    {
    }
}
