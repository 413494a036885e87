/*
 * Screen offering preview, subscribe and login for a gated document, and handling the login
 * results that arrive through onResult. A successful subscriber response stores the subscriber id,
 * marks loginSucceeded and queues a collection request. The collection response then refreshes the
 * application's collection and document and chooses between the no-access dialog and a success
 * toast. Failures lead to one of three dialogs, each shown through runOnUiThread.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.auth.LoginActivity;
import com.lorsavia.android.AccountingToday.service.operation2.CollectionOperation;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.SubscriberMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

public class RefUrlPreLoginActivity extends LoginActivity
{
    private static final String LOG_TAG = "RefUrlPreLoginActivity";

    EditText emailField;
    private String username;
    /**
     * Set only by a successful subscriber response; handleCollectionResponse closes the screen
     * after the toast only when it is true.
     */
    boolean loginSucceeded = false;

    enum LoginOutcome
    {
        LOGIN, NO_ACCESS
    }

    LoginOutcome loginOutcome;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refurl_login);
        loadingMessageId = R.string.loading_wait_message;

        Button previewButton = (Button) findViewById(R.id.preview_button);
        // The preview button is optional in the layout, so it is wired only when present.
        if (previewButton != null)
        {
            previewButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openArticleList(document);
                }
            });
        }

        final CollectionMetadata collection = getLorsaviaApplication().getCollection();
        Button subscribeButton = (Button) findViewById(R.id.subscribe_button);
        subscribeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Subscriber documents go straight to the subscribe page; otherwise login is
                // launched, and if launchLogin returns false the screen closes. The subscribe page
                // is recorded as opened in every case.
                if (AuthenticationHelper.isSubscriberDocument(document))
                {
                    Logger.debug(LOG_TAG, "calling openBrowser");
                    openLink(collection.getSubscribeUrl());
                }
                else if (!AuthenticationHelper.launchLogin(RefUrlPreLoginActivity.this, document, false))
                {
                    setLoading(false);
                    finish();
                }
                Tracker.trackSubscribePageOpened();
            }
        });

        Button createAccountButton = (Button) findViewById(R.id.create_account_button);
        if (createAccountButton != null)
        {
            createAccountButton.setVisibility(View.GONE);
        }

        initLoginView();

        // The contact text is built as HTML and given LinkMovementMethod so that the link inside
        // it can be tapped.
        String link = BrowserActivity.buildLink(collection.getContactUs(), getString(R.string.contact_us));
        String htmlStr = getString(R.string.questions) + " " + link;
        TextView contactUsView = (TextView) findViewById(R.id.contact_us_view);
        contactUsView.setMovementMethod(LinkMovementMethod.getInstance());
        contactUsView.setText(Html.fromHtml(htmlStr), TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so returning to this screen records it again.
        Tracker.trackBuyPreviewScreen();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onFailure(WSBase result, int opRequest)
    {
        // Every failed operation shows the same unavailable dialog.
        showLoginUnavailableDialog();
    }

    @Override
    public void onResult(WSBase result, int opRequest)
    {
        Logger.debug(LOG_TAG, "didFinishServiceOperation" + " " + opRequest);
        // Operation 8 is routed to the subscriber handler and 2 to the collection handler; other
        // codes are ignored.
        switch (opRequest)
        {
            case 8:
            {
                handleSubscriberResponse(result);
                break;
            }
            case 2:
            {
                handleCollectionResponse(result);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    private void handleSubscriberResponse(WSBase result)
    {
        if (result instanceof SubscriberMetadata)
        {
            SubscriberMetadata metadata = (SubscriberMetadata) result;
            if (metadata.getStatus().equals("success"))
            {
                LorsaviaApplication app = (LorsaviaApplication) getApplication();
                // A missing subscriber id leaves the stored one in place, but preferences are
                // saved either way.
                if (metadata.getSubscriberId() != null)
                {
                    app.setSubscriptionId(metadata.getSubscriberId());
                }
                app.savePreferences();
                loginSucceeded = true;

                // The collection request is queued only when a service exists, with this activity
                // as its listener.
                if (service != null)
                {
                    CollectionOperation op = CollectionOperation.create(this, service, this);
                    service.enqueueRequest(op, this);
                }
                Tracker.noOpFlagE(true);
            }
            else
            {
                // A message mentioning deviceLimitReached is checked first. An unknown subscriber
                // then gets the login-failed dialog, and a known subscriber whose login still
                // failed gets the unavailable dialog.
                if (metadata.getMessage().contains("deviceLimitReached"))
                {
                    showDeviceLimitDialog();
                }
                else if (!metadata.foundExistingSubscriber())
                {
                    showLoginFailedDialog();
                }
                else
                {
                    showLoginUnavailableDialog();
                }
                setLoading(false);
            }
        }
        else
        {
            // Any response that is not SubscriberMetadata counts as unavailable.
            showLoginUnavailableDialog();
            setLoading(false);
        }
    }

    private void handleCollectionResponse(WSBase result)
    {
        setLoading(false);
        // A null result only turns loading off.
        if (result != null)
        {
            CollectionMetadata metadata = (CollectionMetadata) result;

            LorsaviaApplication app = (LorsaviaApplication) getApplication();
            // The collection is stored before loadDocument runs and before the access check below
            // reads document.
            app.setCollection(metadata);

            loadDocument();

            // The outcome is decided only when an email address is stored. An inaccessible
            // document opens the subscription-worded no-access dialog and closes this screen.
            // Otherwise a toast is shown, and the screen closes if this login succeeded.
            if (app.getEmailAddress() != null)
            {
                if (document != null && !AuthenticationHelper.isDocumentAccessible(document))
                {
                    if (document != null)
                    {
                        NoAccessDialog.showNoAccessDialog(this, true, document);
                        finish();
                    }
                    else
                    {
                        showLoginFailedDialog();
                    }

                }
                else
                {
                    setLoading(false);

                    showLoginToast();
                    if (loginSucceeded)
                    {
                        finish();
                    }
                }
            }
        }
    }

    public void showLoginFailedDialog()
    {
        // Records the failure with noOpFlagE(false), the counterpart of the true call after a
        // successful login.
        Tracker.noOpFlagE(false);
        // runOnUiThread lets these dialogs be requested from service callbacks; each one turns
        // loading off before showing.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setLoading(false);

                String message = String.format(getString(R.string.login_failed), getLorsaviaApplication().getEmailAddress());
                new AlertDialog.Builder(RefUrlPreLoginActivity.this)

                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CollectionMetadata metadata = getLorsaviaApplication().getCollection();
                        // Uses the manage-account URL, or the contact URL when that is empty.
                        String url = StringHelper.firstNonEmpty(metadata.getManageAccountUrl(), metadata.getContactUs());
                        openLink(url);
                    }
                })

                .setNegativeButton(R.string.close, null)

                .setIcon(R.drawable.icon)

                .setMessage(Html.fromHtml(message))

                .create().show();
            }
        });
    }

    public void showLoginUnavailableDialog()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setLoading(false);
                String message = getString(R.string.login_unavailable);

                new AlertDialog.Builder(RefUrlPreLoginActivity.this)

                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Acknowledging the unavailable dialog closes the whole screen.
                        finish();
                    }
                })

                .setIcon(R.drawable.icon)

                .setMessage(message)

                .create().show();
            }
        });
    }

    public void showDeviceLimitDialog()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setLoading(false);

                String message = getString(R.string.device_limit_reached);
                // OK only dismisses the dialog; Help opens the same account page as the
                // login-failed dialog.
                new AlertDialog.Builder(RefUrlPreLoginActivity.this)

                .setPositiveButton(android.R.string.ok, null)

                .setNegativeButton(R.string.help, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CollectionMetadata metadata = getLorsaviaApplication().getCollection();
                        String url = StringHelper.firstNonEmpty(metadata.getManageAccountUrl(), metadata.getContactUs());
                        openLink(url);
                    }
                })

                .setIcon(R.drawable.icon)

                .setMessage(Html.fromHtml(message))

                .create().show();
            }
        });
    }

    public void showLoginToast()
    {
        int toastGravity = Gravity.CENTER_VERTICAL;
        int duration = Toast.LENGTH_LONG;
        LayoutInflater inflater = getLayoutInflater();
        // Unlike the toast in RefUrlLoginActivity, this one shows the layout's own texts without
        // setting any.
        View layout = inflater.inflate(R.layout.login_toast, (ViewGroup) findViewById(R.id.login_toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(toastGravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
