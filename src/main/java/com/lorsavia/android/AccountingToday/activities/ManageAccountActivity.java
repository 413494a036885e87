/*
 * Account screen for a signed-in subscriber: it shows the stored email, a sign-out button and a
 * contact link. Signing out clears the email and subscription id and saves the preferences. It
 * then opens the in-app purchase screen in account mode for e-commerce documents, or the
 * subscription login screen otherwise, and finishes so Back does not return here.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.auth.LoginActivity;
import com.lorsavia.android.AccountingToday.helpers.Logger;

public class ManageAccountActivity extends LoginActivity {

  private static final String TAG = "ManageAccountActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.manage_account);
    
    TextView currentEmail = (TextView) findViewById(R.id.current_email);
    // Html.fromHtml renders the stored address underlined.
    currentEmail.setText(Html.fromHtml("<u>" + getLorsaviaApplication().getEmailAddress() + "</u>"));

    Button signOut = (Button) findViewById(R.id.sign_out_button);
    signOut.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Logger.debug(TAG, "onClick");
        // signing out forgets the subscriber, in memory and in the stored preferences
        getLorsaviaApplication().setEmailAddress(null);
        getLorsaviaApplication().setSubscriptionId(null);
        getLorsaviaApplication().savePreferences();
        Intent intent;
        if (AuthenticationHelper.isEcommerceDocument(document)) {
          intent = new Intent(ManageAccountActivity.this, InAppPurchaseActivity.class);
          intent.putExtra(InAppPurchaseActivity.ACCOUNT_SCREEN_EXTRA, true);
        }
        else {
          intent = new Intent(ManageAccountActivity.this, SubMgmtLoginActivity.class);
        }
        startActivity(intent);
        finish();
      }
    });

    // The link is built from the collection's contact address; LinkMovementMethod makes its anchor
    // clickable, and the SPANNABLE buffer keeps the link spans in the text.
    String url = BrowserActivity.buildLink(getLorsaviaApplication().getCollection().getContactUs(),
      getString(R.string.contact_us));

    String message = getString(R.string.questions) + " " + url;
    TextView contactUsLink = (TextView) findViewById(R.id.contact_us_view);
    contactUsLink.setMovementMethod(LinkMovementMethod.getInstance());
    contactUsLink.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
  }
}
