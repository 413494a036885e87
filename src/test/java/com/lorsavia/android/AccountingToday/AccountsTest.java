/*
 * Robolectric tests that drive real account screens against a test server whose recorded requests
 * are inspected. They cover e-mail sign-in, refused input, unpaid and Amazon purchases, sign-out
 * and referrer login. Most tests start with openPurchase, which stores the application in the app
 * field that document() reads, so document() needs that call, or openTabs plus the assignment, to
 * run first. Access is always judged through AuthenticationHelper.isDocumentAccessible for the
 * November or September issue.
 */
package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.lorsavia.android.AccountingToday.activities.InAppPurchaseActivity;
import com.lorsavia.android.AccountingToday.activities.LibraryActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.activities.ManageAccountActivity;
import com.lorsavia.android.AccountingToday.activities.NoAccessDialog;
import com.lorsavia.android.AccountingToday.activities.RefUrlLoginActivity;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.auth.LoginActivity;
import com.lorsavia.android.AccountingToday.ecommerce.PurchasingObserver;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/**
 * openTabs, idleUntil, server, grid and cover are not declared here, so they come from AppTest or
 * its ancestors.
 */
public class AccountsTest extends AppTest {
    /**
     * Null until openPurchase or the referrer test assigns it. document() and the checks on the
     * stored e-mail and subscription read it.
     */
    private LorsaviaApplication app;

    /** The tabs, then the in-app purchase screen of the November issue, sold in the app. */
    private InAppPurchaseActivity openPurchase() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        app = (LorsaviaApplication) tabs.getApplication();
        // on a first start the library validates the subscription, then asks for the collection
        // again; that answer is awaited, so it cannot land in the middle of a sign-in or sign-out
        assertTrue(idleUntil(() -> server.received("WSCollection.json").size() >= 2
                && !((LibraryActivity) tabs.getCurrentActivity()).isLoading()));
        // The same url goes into the intent extra below, so the app state and the launched screen
        // both point at the November issue.
        app.setCurrentDocument(document("/at/2026/november"));
        Intent intent = new Intent().putExtra(LoginActivity.DOCUMENT_URL_EXTRA, "/at/2026/november");
        // setup() takes the activity through create, start and resume; the wait below then covers
        // its product-list request and the end of loading.
        InAppPurchaseActivity purchase = Robolectric.buildActivity(InAppPurchaseActivity.class, intent).setup().get();
        // assertTrue fails the test if idleUntil gives up before both the request is seen and
        // loading has ended.
        assertTrue(idleUntil(() -> !server.received("WSInAppProductList.json").isEmpty() && !purchase.isLoading()));
        return purchase;
    }

    /**
     * Looks up the issue in the app's collection, so app must already be set.
     */
    private DocumentMetadata document(String url) {
        return app.findDocumentByUrl(url);
    }

    /**
     * Types the address and clicks login without waiting; each caller waits for the outcome it
     * expects.
     */
    private static void signIn(InAppPurchaseActivity purchase, String email) {
        ((EditText) purchase.findViewById(R.id.account_email)).setText(email);
        purchase.findViewById(R.id.login_button).performClick();
    }

    /**
     * A known subscriber's e-mail must finish the screen with a success toast, store the e-mail
     * and subscription S-1001, send that id with the next collection request, unlock November and
     * start the tabs.
     */
    @Test
    public void theSubscribersEmailSignsInAndUnlocksTheIssue() throws Exception {
        InAppPurchaseActivity purchase = openPurchase();
        // Locked first, so the later true shows that the sign-in unlocked the issue.
        assertFalse(AuthenticationHelper.isDocumentAccessible(document("/at/2026/november")));
        signIn(purchase, "reader@example.com");
        // Finishing marks the end of sign-in; the toast and stored values are read only after it.
        assertTrue(idleUntil(purchase::isFinishing));
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(purchase.getString(R.string.login_refurl_successful),
                ((TextView) toast.findViewById(R.id.toast_title)).getText().toString());
        assertEquals(purchase.getString(R.string.subscription_refurl_available),
                ((TextView) toast.findViewById(R.id.toast_message)).getText().toString());
        assertEquals("reader@example.com", app.getEmailAddress());
        assertEquals("S-1001", app.getSubscriptionId());
        // The last collection request, not an earlier one, must carry the id, since only requests
        // made after sign-in can know it.
        assertEquals("S-1001", server.received("WSCollection.json").get(server.received("WSCollection.json").size() - 1).get("subscriberId"));
        assertTrue(AuthenticationHelper.isDocumentAccessible(document("/at/2026/november")));
        // getNextStartedActivity gives the intent this screen launched, showing that finishing
        // leads back to the tabs.
        assertEquals(LorsaviaTabActivity.class.getName(),
                shadowOf(purchase).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An empty address is refused on the device with the e-mail error toast. An unknown address
     * reaches the server and comes back as an alert naming it, and the issue stays locked.
     */
    @Test
    public void aRefusedEmailShowsLoginFailedAndAnEmptyOneTheEmailError() throws Exception {
        InAppPurchaseActivity purchase = openPurchase();
        signIn(purchase, "");
        assertEquals(purchase.getString(R.string.email_error_text), ShadowToast.getTextOfLatestToast());
        // No subscriber request was recorded, so the empty address is rejected before any request
        // is sent.
        assertTrue(server.received("WSSubscriber.json").isEmpty());

        signIn(purchase, "someone@example.com");
        // The alert must also contain the address, so an earlier, unrelated dialog cannot satisfy
        // the wait.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())
                        .contains("someone@example.com")));
        assertFalse(AuthenticationHelper.isDocumentAccessible(document("/at/2026/november")));
    }

    /**
     * Clicking buy must neither finish the screen, nor send a product id to the purchase check,
     * nor unlock the issue.
     */
    @Test
    public void buyingIsAnsweredUnpaidAndUnlocksNothing() throws Exception {
        InAppPurchaseActivity purchase = openPurchase();
        purchase.findViewById(R.id.buy_button).performClick();
        // The condition never holds, so the checks below run only after idleUntil gives up; its
        // result is ignored on purpose.
        idleUntil(() -> false);
        assertFalse(purchase.isFinishing());
        // Purchase requests without a productId are allowed; only one naming a product would fail
        // this.
        assertFalse(server.received("WSInAppPurchase.json").stream().anyMatch(r -> r.containsKey("productId")));
        assertFalse(AuthenticationHelper.isDocumentAccessible(document("/at/2026/november")));
    }

    /**
     * Feeds a successful Amazon response straight into PurchasingObserver. Its product id must
     * reach WSInAppPurchase, and after the server refuses, the screen finishes into a no-access
     * dialog for this issue that its negative button closes.
     */
    @Test
    public void aPaidAmazonAnswerReachesTheServerCheckWhichRefuses() throws Exception {
        InAppPurchaseActivity purchase = openPurchase();
        // Matches the user id that the response below carries.
        app.setSessionId("amazon-user");
        Receipt receipt = new Receipt("at_2026_11", Item.ItemType.ENTITLED, null, "purchase-token");
        new PurchasingObserver(purchase, purchase.getService()).onPurchaseResponse(new PurchaseResponse(
                "request-1", "amazon-user", PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, receipt));
        assertTrue(idleUntil(() -> server.received("WSInAppPurchase.json").stream()
                .anyMatch(request -> "at_2026_11".equals(request.get("productId")))));
        // the server answers not paid: the collection is asked again, the issue stays locked and
        // the no-access dialog says so
        assertTrue(idleUntil(purchase::isFinishing));
        assertFalse(AuthenticationHelper.isDocumentAccessible(document("/at/2026/november")));
        // The intent the finishing screen launched is built into a real dialog activity so that
        // its text can be checked.
        Intent noAccess = shadowOf(purchase).getNextStartedActivity();
        NoAccessDialog dialog = Robolectric.buildActivity(NoAccessDialog.class, noAccess).setup().get();
        assertEquals(dialog.getString(R.string.no_access_this_issue),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.negative_button).performClick();
        assertTrue(dialog.isFinishing());
    }

    /**
     * An ALREADY_ENTITLED answer with no receipt, for a request id the screen never made, must
     * still end loading.
     */
    @Test
    public void anAmazonAnswerForAnUnknownRequestEndsTheLoading() throws Exception {
        InAppPurchaseActivity purchase = openPurchase();
        app.setSessionId("amazon-user");
        new PurchasingObserver(purchase, purchase.getService()).onPurchaseResponse(new PurchaseResponse(
                "request-2", "amazon-user", PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, null));
        // Checked right after the call with no idle wait, so loading has to end synchronously.
        assertFalse(purchase.isLoading());
    }

    /**
     * Sign-out from account management must show the e-mail, reopen sign-in in account mode with
     * an empty field and clear the stored values. A fresh library must then ask for the collection
     * without an id and lock November again, and a new sign-in must unlock it.
     */
    @Test
    public void manageAccountShowsTheEmailAndSignsOutUntilTheNextSignIn() throws Exception {
        signIn(openPurchase(), "reader@example.com");
        assertTrue(idleUntil(() -> AuthenticationHelper.isDocumentAccessible(document("/at/2026/november"))));
        ManageAccountActivity account = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        assertEquals("reader@example.com",
                ((TextView) account.findViewById(R.id.current_email)).getText().toString());
        account.findViewById(R.id.sign_out_button).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(InAppPurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The default false makes this fail if the account extra is missing.
        assertTrue(next.getBooleanExtra("account", false));
        assertTrue(account.isFinishing());
        InAppPurchaseActivity signIn = Robolectric.buildActivity(InAppPurchaseActivity.class, next).setup().get();
        assertEquals("", ((EditText) signIn.findViewById(R.id.account_email)).getText().toString());
        // The nulls are checked after loadPreferences, so they must hold once preferences are read
        // again, not only in memory.
        app.loadPreferences();
        assertNull(app.getEmailAddress());
        assertNull(app.getSubscriptionId());

        // the library asks for the collection as nobody's: the subscription's issue asks for sign-in
        int asked = server.received("WSCollection.json").size();
        // The count taken just above lets index asked select the first collection request this new
        // tab activity makes.
        LorsaviaTabActivity tabs = Robolectric.buildActivity(LorsaviaTabActivity.class).setup().get();
        tabs.getTabHost().setCurrentTab(1);
        // More than one grid child is required because cover 1 is clicked below.
        assertTrue(idleUntil(() -> server.received("WSCollection.json").size() > asked && grid(tabs) != null
                && grid(tabs).getChildCount() > 1));
        assertFalse(server.received("WSCollection.json").get(asked).containsKey("subscriberId"));
        // Waited for rather than asserted at once, so it passes once the new collection answer has
        // been handled.
        assertTrue(idleUntil(() -> !AuthenticationHelper.isDocumentAccessible(document("/at/2026/november"))));
        cover(tabs, 1).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(),
                shadowOf(tabs.getCurrentActivity()).getNextStartedActivity().getComponent().getClassName());
        // openPurchase reopens the tabs and resets app before the second sign-in.
        signIn(openPurchase(), "reader@example.com");
        assertTrue(idleUntil(() -> AuthenticationHelper.isDocumentAccessible(document("/at/2026/november"))));
    }

    /**
     * Once September's details load, the referrer login must first show the referrer's sign-in
     * page. A simulated start of the success page must then store an end date about 30 days ahead,
     * unlock the issue, start the tabs and finish the login screen.
     */
    @Test
    public void theReferrerLoginStoresTheEndDateOnItsSuccessUrl() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        app = (LorsaviaApplication) tabs.getApplication();
        DocumentMetadata september = document("/at/2026/september");
        assertTrue(idleUntil(() -> app.findDocumentDetails(september) != null));
        app.setCurrentDocument(app.findDocumentDetails(september));
        app.setMainActivity((LibraryActivity) tabs.getCurrentActivity());
        RefUrlLoginActivity login = Robolectric.buildActivity(RefUrlLoginActivity.class).setup().get();
        WebView browser = login.findViewById(R.id.browser_view);
        // The first url loaded must be the referrer sign-in page on the local test server.
        assertEquals("http://localhost:18765/pages/referrer-login.html", shadowOf(browser).getLastLoadedUrl());

        // Only onPageStarted is called, so the end date must be stored as soon as the success page
        // begins loading.
        shadowOf(browser).getWebViewClient().onPageStarted(browser, "http://localhost:18765/pages/referrer-success.html", null);
        Date end = app.getRfaEndDate();
        assertNotNull(end);
        Calendar in30Days = Calendar.getInstance();
        in30Days.add(Calendar.DAY_OF_MONTH, 30);
        // Allows up to 60000 ms, one minute, of difference, so an end date taken a few seconds
        // before in30Days still passes.
        assertTrue(Math.abs(end.getTime() - in30Days.getTimeInMillis()) < 60000);
        assertTrue(AuthenticationHelper.isDocumentAccessible(september));
        assertEquals(LorsaviaTabActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
