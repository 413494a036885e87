/*
 * Picks which login or purchase screen a document needs, answers whether a document or a
 * collection is accessible or of a given login type, and signs request parameters. launchLogin
 * asks createAuthenticationIntent for an intent and starts it for a result; when no intent comes
 * back, a subscriber document gets the no-access dialog instead. The methods share state through
 * the application object: current document, collection, email address, main activity and stored
 * device id. getPhoneId creates and saves a random device id on first use, and both signParams and
 * EncryptionHelper's key derivation depend on it.
 */
package com.lorsavia.android.AccountingToday.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.activities.InAppPurchaseActivity;
import com.lorsavia.android.AccountingToday.activities.LibraryActivity;
import com.lorsavia.android.AccountingToday.activities.ManageAccountActivity;
import com.lorsavia.android.AccountingToday.activities.NoAccessDialog;
import com.lorsavia.android.AccountingToday.activities.RefUrlLoginActivity;
import com.lorsavia.android.AccountingToday.activities.RefUrlPreLoginActivity;
import com.lorsavia.android.AccountingToday.activities.ReplicaActivity;
import com.lorsavia.android.AccountingToday.activities.SubMgmtLoginActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.service.operation2.CollectionOperation;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.DocumentDetails.LOGIN_TYPE;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class AuthenticationHelper {
	private static final String TAG = "AuthenticationHelper";

	/**
	 * xorBytes combines these two arrays index by index, reading the mask by the key's length, so
	 * the mask must be at least as long as the key.
	 */
	final static byte[] xorKeyPart = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0};
	final static byte[] xorKeyMask = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0};

	/**
	 * Built once at class load and used as the last part of the string hashed in signParams.
	 */
	final static String signingSecret = EncryptionHelper.xorBytes(xorKeyPart, xorKeyMask);

	/**
	 * Returns true only when an auth screen was started, and its result comes back with
	 * REQUEST_CODE_AUTH. A subscriber document gets no intent when an email address is already
	 * stored, so it reaches the no-access dialog here.
	 */
	public static boolean launchLogin(Activity mainActivity, DocumentMetadata doc, boolean fromMain) {
        boolean launched = false;
        Intent authIntent = createAuthenticationIntent(mainActivity, doc, fromMain);
        if (authIntent != null) {
            mainActivity.startActivityForResult(authIntent, LoginActivity.REQUEST_CODE_AUTH);
            launched = true;
        } else {
			if (isSubscriberDocument(doc))
				NoAccessDialog.showNoAccessDialog(mainActivity, false, doc);
		}
        return launched;
    }

	
	/**
	 * The login type is checked in a fixed order: referrer, then subscriber, then ecommerce.
	 * Returns null when no screen applies. Example: a subscriber document with a stored email
	 * address leaves authActClass null, so the result is null.
	 */
	public static Intent createAuthenticationIntent(Context activity, DocumentMetadata doc, boolean fromMain) {

		LorsaviaApplication application = (LorsaviaApplication)LorsaviaApplication.getAppContext();
		
		Intent authIntent = null;
		Class<?> authActClass = null;

		Logger.debug(TAG, "createAuthenticationIntent " + activity + doc); 
		
		// The fallback may still be null. In that case none of the type checks match, the else
		// branch skips the toast, and null is returned.
		if (doc == null)
			doc = application.getCurrentDocument();

		// Prefers the application's detailed copy of the document, so the login-type checks and
		// the access-denied message below use it.
		DocumentMetadata tmpDoc = application.findDocumentDetails(doc);
		if (tmpDoc != null)
			doc = tmpDoc;

		if (isReferrerDocument(doc)) {
            // From the library, fromMain chooses the pre-login screen. From the pre-login screen,
            // the login screen follows and the caller is registered as main activity. Any other
            // caller starts at the pre-login screen.
            if (activity instanceof LibraryActivity) {
                if (fromMain)
                    authActClass = RefUrlPreLoginActivity.class;
                else
                    authActClass = RefUrlLoginActivity.class;
            } else if (activity instanceof RefUrlPreLoginActivity) {
                application.setMainActivity((RefUrlPreLoginActivity)activity);
                authActClass = RefUrlLoginActivity.class;
            }
            else {
                authActClass = RefUrlPreLoginActivity.class;
            }

		} else if (isSubscriberDocument(doc)) {
			if(StringHelper.isEmpty(application.getEmailAddress()))
				authActClass = SubMgmtLoginActivity.class;

		} else if (isEcommerceDocument(doc)) {
			// Saved as the current document so the purchase flow has it. Both branches pick
			// InAppPurchaseActivity; only a ReplicaActivity caller is also registered as main
			// activity.
			application.setCurrentDocument(doc);
			if (activity instanceof ReplicaActivity){
				application.setMainActivity((ReplicaActivity)activity);
			authActClass = InAppPurchaseActivity.class;
			}
			else
				authActClass = InAppPurchaseActivity.class;

		} else {
			// Any other login type opens no screen and only shows the access-denied text. A fixed
			// message is used when no details exist.
			if (doc != null) {
                DocumentDetails dd = doc instanceof DocumentDetails ? (DocumentDetails)doc : application.findDocumentDetails(doc);
                String accessDeniedMsg = dd != null ? dd.getAccessDeniedMsg().getMessage() : "This version is no longer supported.  Please download the latest version of the app.\n";
				Toast toast = Toast.makeText(activity, accessDeniedMsg, Toast.LENGTH_LONG);
				toast.show();
			}
		}	
				 		
		Logger.debug(TAG, "authClass: " + authActClass);		
		// A class is only chosen after a type check that needs a non-null doc, so doc.getUrl()
		// cannot see null here.
		if (authActClass != null) {
			authIntent = new Intent(activity, authActClass);
			// Only the URL travels; LoginActivity.loadDocument looks the document up again in the
			// collection.
			authIntent.putExtra(LoginActivity.DOCUMENT_URL_EXTRA, doc.getUrl());
		}    
        
		return authIntent;
	}

	/**
	 * Linear scan by URL that returns the store's own instance. Returns null for a null doc or
	 * when nothing matches; store must not be null.
	 */
	public static DocumentMetadata findDocument(CollectionMetadata store, DocumentMetadata doc) {

		if (doc != null) {
			Collection<DocumentMetadata> documents = store.getDocuments();
			for (DocumentMetadata d : documents) {
				if (d.getUrl().equals(doc.getUrl())) {
					return d;
				}
			}
		}
		return null;
	}

	/**
	 * The collection is fetched through CollectionOperation when the application has none, and
	 * cached only if the fetch returns one. A referrer document whose end date is still in the
	 * future counts as accessible without checking the collection.
	 */
	public static boolean isDocumentAccessible(DocumentMetadata doc) {
		boolean result = false;

		LorsaviaApplication app = (LorsaviaApplication) LorsaviaApplication.getAppContext();
		CollectionMetadata store = app.getCollection();
		if (store == null) {
			store = CollectionOperation.create(app, null, null).getCollectionMetadata();
			if (store != null)
				app.setCollection(store);
		}
		
		if (store == null) {
			Logger.error(TAG, "Could not get collection information");
		} else {
			if(AuthenticationHelper.isReferrerDocument(doc))
			{
				// Example: an end date later than now returns true. A past or missing end date
				// falls through to the per-URL check.
				Date endDate = app.getRfaEndDate();
				if(endDate!=null)
				{
                    Date curDate = new Date();
                    if(endDate.after(curDate))
						return true;
				}

			}
			
			if (doc == null) {
				Logger.debug(TAG, "called with null document, using currentDocument");
				doc = app.getCurrentDocument();
			}
			
			if (doc != null)
				result = isAuthorizedForUrl(store, doc.getUrl());
		}
		return result;
	}

	/**
	 * The first document with an equal URL decides. The result is false for a null store, no
	 * match, or a match that is not authorized.
	 */
	public static boolean isAuthorizedForUrl(CollectionMetadata store, String url) {
		boolean result = false;
		if (store != null) {
			DocumentMetadata tmpDoc = null;
			Collection<DocumentMetadata> documents = store.getDocuments();
			for (DocumentMetadata d : documents) {
				if (d.getUrl().equals(url)) {
					tmpDoc = d;
					break;
				}
			}
			result = tmpDoc != null && tmpDoc.isAuthorized();
		}
		return result;
	}
	
	/**
	 * Uses the stored auth type when set; otherwise the first referrer document makes the whole
	 * collection referrer, and that type is cached in the store. If none is found the type stays
	 * null, so the next call scans again. store must not be null.
	 */
	public static boolean isReferrerCollection(CollectionMetadata store) {
		boolean result = false;
		LOGIN_TYPE loginType = store.getAuthenticationType();

		if (loginType == null) {
			// determine the collection login type by looping through the documents
			// first one we find, the whole collection is of that type
			Collection<DocumentMetadata> docs = store.getDocuments();
			for (DocumentMetadata doc : docs) {
				if (isReferrerDocument(doc)) {
					result = true;
					loginType = LOGIN_TYPE.REFERRER_LOGIN;
					store.setAuthenticationType(loginType);
					break;
				}
			}
		}
		else {
			result = (loginType == LOGIN_TYPE.REFERRER_LOGIN);
		}
		return result;
	}

	public static boolean isReferrerDocument(DocumentMetadata doc) {
		// Null-safe, like the two checks below: a null document is never of any login type.
		boolean result = doc != null && doc.getLoginType() == LOGIN_TYPE.REFERRER_LOGIN;
		return result;
	}

	public static boolean isSubscriberDocument(DocumentMetadata doc) {
		boolean result = doc != null && doc.getLoginType() == LOGIN_TYPE.SUBSCRIBER_LOGIN;
		return result;
	}
	
	public static boolean isEcommerceDocument(DocumentMetadata doc) {
		boolean result = doc != null && doc.getLoginType() == LOGIN_TYPE.ECOMMERCE_INAPP_LOGIN;
		return result;
	}

	/**
	 * `result` is returned unchanged when store is null or has no documents. The loop always
	 * breaks after the first document, so only that one decides. Example: a subscriber first
	 * document gives false even if later ones are ecommerce. Only an ecommerce answer is cached,
	 * so null or NO_LOGIN causes a rescan each time.
	 */
	public static boolean isEcommerceCollection(CollectionMetadata store, boolean result) {
		if (store != null) {
			LOGIN_TYPE loginType = store.getAuthenticationType();
			if (loginType == null || loginType == LOGIN_TYPE.NO_LOGIN) {
				// determine the collection login type by looping through the documents
				// first one we find, the whole collection is of that type
				Collection<DocumentMetadata> docs = store.getDocuments();			
				for (DocumentMetadata doc : docs) {	
					result = doc.getLoginType() == LOGIN_TYPE.ECOMMERCE_INAPP_LOGIN;
					if (doc.getLoginType() == LOGIN_TYPE.ECOMMERCE_INAPP_LOGIN) {
						loginType = LOGIN_TYPE.ECOMMERCE_INAPP_LOGIN;
						store.setAuthenticationType(loginType);
					}
					break;
				}
			} else {
				result = loginType == LOGIN_TYPE.ECOMMERCE_INAPP_LOGIN;
			}
		}
		return result;
	}

	/**
	 * Generated once, saved to preferences, and reused afterwards. The id is part of the
	 * passphrase in EncryptionHelper.getSecretKey, so a new id leads to a different key.
	 */
	public static String getPhoneId() {
		LorsaviaApplication application = (LorsaviaApplication) LorsaviaApplication.getAppContext();
		String id = application.getStoredDeviceId();
		if (id == null) {
			id = UUID.randomUUID().toString();
			application.setStoredDeviceId(id);
			application.savePreferences();
		}
		return id;
	}

	/**
	 * Subscriber and ecommerce documents without a stored email address first go to their login or
	 * purchase screen; every other case goes to account management. The caller must be a
	 * LorsaviaActivity because of the cast below.
	 */
	public static void launchManageAccount(Context activity) {
		LorsaviaApplication application = (LorsaviaApplication) LorsaviaApplication.getAppContext();
		Class<?> actClass = null;
		if (isSubscriberDocument(application.getCurrentDocument())) {
			if (StringHelper.isEmpty(application.getEmailAddress()))
				actClass = SubMgmtLoginActivity.class;
			else
				actClass = ManageAccountActivity.class;
        } else if (isEcommerceDocument(application.getCurrentDocument())) {
            if (StringHelper.isEmpty(application.getEmailAddress()))
                actClass = InAppPurchaseActivity.class;
            else
                actClass = ManageAccountActivity.class;
		} else {
			actClass = ManageAccountActivity.class;
		}
		application.setMainActivity((LorsaviaActivity)activity);
		Logger.debug(TAG, "launching " + actClass + " requested by: " + activity);
		
		Intent i = new Intent(application.getApplicationContext(), actClass);
		i.putExtra(InAppPurchaseActivity.ACCOUNT_SCREEN_EXTRA, true);
		activity.startActivity(i);
	}
	
	/**
	 * Changes and returns the caller's own map, so it must be mutable and gains timeStamp, phoneId
	 * and cdfdi. cdfdi is the SHA-1 hex of timeStamp, phoneId and signingSecret joined in that
	 * order.
	 */
	public static Map<String, String> signParams(Map<String, String> parameters) {
		String timeStamp = String.valueOf(System.currentTimeMillis());

		Map<String,String> signedParams = parameters;
		signedParams.put("timeStamp", timeStamp);

		String phoneId = getPhoneId();
		signedParams.put("phoneId", phoneId);

		String computedSignature = EncryptionHelper.sha1Hex(timeStamp + phoneId + signingSecret);
		signedParams.put("cdfdi", computedSignature);

		return signedParams;
	}
}
