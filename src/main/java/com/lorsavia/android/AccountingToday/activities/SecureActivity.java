/*
 * Base for activities whose document may need a login. checkAccess records the document and asks
 * AuthenticationHelper to start the login, and finishes the activity when that fails. The login's
 * answer arrives in onActivityResult, which calls the subclass's onAccessGranted if the document
 * is now accessible. The class also offers an account menu for subscriber documents and a dialog
 * that closes the activity when login is unavailable.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

public abstract class SecureActivity extends LorsaviaActivity {
	
    /**
     * Set by checkAccess and read in onActivityResult, so checkAccess must run before the login
     * result comes back.
     */
    DocumentMetadata documentMetadata;
	
    /**
     * Checks whether authentication is required and launches
     * authentication if required. Finishes the activity when
     * the login cannot be started.
     */
    protected void checkAccess(DocumentMetadata document) {
    	documentMetadata = document;
        if (! AuthenticationHelper.launchLogin(this, document, false)) {
            setLoading(false);
            finish();
        }
    }
    
    
    /**
     * Overridden by deriving activities to define what is to be done
     * as soon as an access check is passed.
     */
    protected abstract void onAccessGranted();
    
    
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        // Only this request code is handled. Accessibility is checked first whatever the result
        // code is; otherwise code 2 shows the dialog and any other code finishes the activity.
        if (requestCode == 12312) {
            if (AuthenticationHelper.isDocumentAccessible(documentMetadata)) {
                onAccessGranted();
            } else if (resultCode == 2) {
                showLoginUnavailable();
            } else {
                finish();
            }
        }
    }
    

    @Override
    public void onFailure(WSBase result, int tokenId) {
            // ignore
    }

    
	@Override
	public void onResult(WSBase result, int tokenId) {
            // ignore
	}

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu appears only when a current document exists and is a subscriber document;
        // returning false keeps it hidden.
        DocumentMetadata doc = getLorsaviaApplication().getCurrentDocument();
        if (doc != null
                && AuthenticationHelper.isSubscriberDocument(doc)) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.account_menu, menu);
            return true;
        } else {
            return false;
        }
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.account) {
            AuthenticationHelper.launchManageAccount(this);
            return true;
        } else {
            return false;
        }
    }
    
    
    public void showLoginUnavailable() {
		// Posted to the UI thread so it can be called from any thread; the OK button finishes the
		// activity.
		runOnUiThread(new Runnable() {
	        public void run() {
	            setLoading(false);
	            String message = SecureActivity.this.getString(R.string.login_unavailable);
	            new AlertDialog.Builder(SecureActivity.this)
    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					finish();
    				}
    			})
    			.setIcon(R.drawable.icon)
    			.setMessage(message)
    			.create().show();
	        }
		});
    }
}
