/*
 * Unlocks a document through a referrer web page. It loads the first referrer URL in an embedded
 * browser and checks each page start against the referrers' success URLs. The referrers come from
 * DocumentDetails; if the document lacks them, onCreate asks the document service for them and
 * onResult loads the page once operation 13 returns. On a match, matchesSuccessUrl stores an
 * access end date, and the page listener shows a toast, closes the main activity and finishes.
 * successUrls and expirationDays are parallel arrays filled together by prepareReferrers.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.BrowserChromeClient;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.auth.LoginActivity;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.DocumentReferrer;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.Calendar;
import java.util.List;

public class RefUrlLoginActivity extends LoginActivity
{
    private static final String LOG_TAG = "RefUrlLoginActivity";

    private WebView browserView;
    /**
     * First referrer's URL: the page that is loaded, and the title shown while pages load.
     */
    private String url;
    /**
     * Shares indexes with expirationDays: entry i of each comes from referrer i.
     */
    private String[] successUrls;
    private int[] expirationDays;

    /**
     * Lets the anonymous clients below refer to this activity.
     */
    final LorsaviaActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loadingMessageId = R.string.loading_wait_message;

        if (document == null)
        {
            // Fall back to the application's current document
            document = getLorsaviaApplication().getCurrentDocument();
        }

        // A plain metadata object is swapped for the application's matching DocumentDetails when
        // one exists, since prepareReferrers only reads referrers from DocumentDetails.
        if (!(document instanceof DocumentDetails))
        {
            DocumentDetails dd = getLorsaviaApplication().findDocumentDetails(document);
            if (dd != null)
            {
                document = dd;
            }
        }

        // Runs before any loading because it requests the progress window feature, which Android
        // only allows before content is set.
        setupBrowserView();
        if (prepareReferrers())
        {
            loadReferrerUrl();
        }
        else
        {
            // The referrers are only known once DocumentDetails have been loaded
            Logger.debug(LOG_TAG, "need DocumentDetails");
            // Borrows the main activity's service when this activity has none yet.
            if (service == null && getLorsaviaApplication().getMainActivity() != null)
            {
                service = getLorsaviaApplication().getMainActivity().getService();
            }
            openDocumentService(document, true);

            // Loading stays on so onBound can tell that the details request is still outstanding.
            setLoading(true);
        }

        initLoginView();
    }

    @Override
    public void onBound()
    {
        // Repeats the details request only while it is still awaited, that is before onResult has
        // turned loading off.
        if (isLoading())
        {
            openDocumentService(document, true);
        }
    }

    /**
     * Saves the ref urls if there are any.
     * 
     * @return True if there were ref urls in the DocumentDetails data.
     */
    private boolean prepareReferrers()
    {
        boolean preparedReferrer = false;

        // A document without DocumentDetails, or with a null or empty referrer list, leaves the
        // fields untouched and returns false.
        if (document != null && document instanceof DocumentDetails && ((DocumentDetails) document).getReferrers() != null
                && ((DocumentDetails) document).getReferrers().size() > 0)
        {
            preparedReferrer = true;

            // make string array and int array of success urls and expiration days
            List<DocumentReferrer> docRef = ((DocumentDetails) document).getReferrers();
            successUrls = new String[docRef.size()];
            expirationDays = new int[docRef.size()];

            // Only the first referrer's URL is loaded, but every referrer's success URL is
            // accepted later.
            url = docRef.get(0).getUrl();
            int i = 0;
            for (DocumentReferrer referrer : docRef)
            {
                successUrls[i] = referrer.getSuccessUrl();
                expirationDays[i] = referrer.getExpirationDays();
                i++;
            }
        }
        else
        {
            Log.e(LOG_TAG, "prepareRefUrlBrowserLaunch returning false");
        }
        return preparedReferrer;
    }

    @Override
    public void onFailure(WSBase result, int opRequest)
    {
        Logger.debug(LOG_TAG, "didFailServiceOperation " + opRequest + result);
    }

    @Override
    public void onResult(WSBase result, int opRequest)
    {
        Logger.debug(LOG_TAG, "didFinishServiceOperation" + opRequest + result);
        switch (opRequest)
        {
            case 13:
            {
                setLoading(false);
                // The details replace the document so that prepareReferrers can read their
                // referrers.
                document = (DocumentDetails) result;
                prepareReferrers();
                loadReferrerUrl();

                break;
            }
            default:
            {
                break;
            }
        }
    }

    private void setupBrowserView()
    {
        // requestFeature has to precede setContentView; the progress bar then tracks page loads.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        setContentView(R.layout.browser);
        setProgressBarVisibility(true);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (browserView.canGoBack())
                {
                    browserView.goBack();
                }
            }
        });

        findViewById(R.id.forward_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (browserView.canGoForward())
                {
                    browserView.goForward();
                }
            }
        });

        findViewById(R.id.reload_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reload re-requests whatever URL the browser currently shows.
                browserView.loadUrl(browserView.getUrl());
            }
        });

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        findViewById(R.id.browser_button).setVisibility(View.GONE);
        browserView = (WebView) findViewById(R.id.browser_view);
        browserView.getSettings().setJavaScriptEnabled(true);
        browserView.getSettings().setLoadWithOverviewMode(true);
        browserView.getSettings().setUseWideViewPort(true);
        browserView.getSettings().setBuiltInZoomControls(true);
    }

    private void loadReferrerUrl()
    {
        browserView.setWebChromeClient(new BrowserChromeClient()
        {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                activity.setTitle(url);
                // WebView progress runs 0 to 100 while the window progress bar runs 0 to 10000, so
                // a progress of 37 becomes 3700.
                activity.setProgress(newProgress * 100);
            }
        });

        browserView.setWebViewClient(new LoginWebViewClient());
        Logger.debug(LOG_TAG, " loading url: " + url);
        browserView.loadUrl(url);
        browserView.requestFocus();
    }

    private class LoginWebViewClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Checked as each page starts loading, so passing through a success URL counts even if
            // that page never finishes.
            if (matchesSuccessUrl(url))
            {
                showLoginToast();
                if (getLorsaviaApplication().getMainActivity() != null)
                {
                    // Closes the main activity and clears the application's reference to it. When
                    // a main activity existed, matchesSuccessUrl has already opened the article
                    // list.
                    getLorsaviaApplication().getMainActivity().finish();
                    getLorsaviaApplication().setMainActivity(null);
                }
                getLorsaviaApplication().setVerticalScrollLocked(true);
                activity.finish();
            }
            else
            {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Loading ends after every finished page, including the first referrer page.
            activity.setLoading(false);
        }
    }

    /**
     * Checks whether the passed-in url matches one of the success url patterns for a document and, on a match, stores
     * the date at which the access ends.
     */
    private boolean matchesSuccessUrl(String url)
    {
        // Starts true and becomes false when there are no success URLs or none of them matches.
        boolean result = true;
        String urlLowerCase = url.toLowerCase();

        if (successUrls != null && successUrls.length > 0)
        {
            // break leaves i at the matching index, while a full pass without a match leaves it
            // equal to the array length.
            int i = 0;
            for (String successUrl : successUrls)
            {
                String successUrlLowerCase = successUrl.toLowerCase();

                // Both sides are lowercased, so pattern abc* matches ABCdef. A lone * becomes an
                // empty prefix and matches every URL.
                if (successUrlLowerCase.endsWith("*"))
                {
                    // Match everything up to the start of the trailing wildcard.
                    String urlChecker = successUrlLowerCase.substring(0, successUrlLowerCase.length() - 1);
                    if (urlLowerCase.startsWith(urlChecker))
                    {
                        break;
                    }
                }
                else if (successUrlLowerCase.startsWith("*"))
                {
                    // Match everything after the leading wildcard.
                    String urlChecker = successUrlLowerCase.substring(1);
                    if (urlLowerCase.endsWith(urlChecker))
                    {
                        break;
                    }
                }
                else
                {
                    // Require a strict match without wildcards.
                    if (urlLowerCase.equals(successUrlLowerCase))
                    {
                        break;
                    }
                }
                i++;
            }
            if (i < successUrls.length)
            {
                // Access ends after the matched referrer's expiration days
                LorsaviaApplication app = getLorsaviaApplication();
                // Counts from the current time: with expirationDays of 30, the end date is 30 days
                // from now.
                Calendar revCal = Calendar.getInstance();
                int daysToAdd = expirationDays[i];
                revCal.add(Calendar.DAY_OF_MONTH, daysToAdd);
                app.setRfaEndDate(revCal.getTime());

                // Reopen the article list while a main activity exists
                if (getLorsaviaApplication().getMainActivity() != null)
                {
                    openArticleList(document);
                }
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    public void showLoginToast()
    {
        int toastGravity = Gravity.CENTER_VERTICAL;
        int duration = Toast.LENGTH_LONG;
        LayoutInflater inflater = getLayoutInflater();
        // The inflated layout has title and message views, which are filled with the success
        // texts.
        View layout = inflater.inflate(R.layout.login_toast, (ViewGroup) findViewById(R.id.login_toast_root));

        TextView titleView = ((TextView) layout.findViewById(R.id.toast_title));
        titleView.setText(R.string.login_refurl_successful);
        TextView messageView = ((TextView) layout.findViewById(R.id.toast_message));
        messageView.setText(R.string.subscription_refurl_available);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(toastGravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
