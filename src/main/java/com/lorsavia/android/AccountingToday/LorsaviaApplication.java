/*
 * Keeps process-wide state for a document reader: the loaded collection, the current and selected
 * documents, reading position, rotating advertisements, subscription data, text size, and a
 * weak-reference cache of document details. onCreate installs the crash handler, works out screen
 * class and status bar height from display metrics, and turns logging on only for debuggable
 * builds. Persistent values live in one private SharedPreferences file. They are loaded once, on
 * the first tab-host resume, and written back on tab-host stop and after setRfaEndDate,
 * addDownloadedDoc and markViewed. Static fields carry the context, status bar height, tablet flag
 * and first-launch flag for callers that have no instance.
 */
package com.lorsavia.android.AccountingToday;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.helpers.CrashHandler;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.response.AdvertisementMetadata;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.MessageData;
import com.lorsavia.webreader.view.data.response.PageMetadata;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Registered as the Application, so one instance lives for the whole process and activities reach
 * this shared state through it.
 */
public class LorsaviaApplication extends Application {

    public static final int textSizeSmallest = 0;
    public static final int textSizeSmaller = 1;
    public static final int textSizeNormal = 2;
    public static final int textSizeLarger = 3;
    public static final int textSizeLargest = 4;
	
	public static final String PREFS_NAME = "TtyPrefs";
	
	private static final String TAG = "LorsaviaApplication";
	
	// keys for values stored in preferences store
	private static final String TEXT_SIZE_KEY = "textSize";
	private static final String ENTER_CODE_KEY = "enterCodeDialogCode";
	private static final String RFA_END_KEY = "rfaEnd";
	private static final String SUBSCRIPTION_VALIDATION_TIME_KEY = "subValTime";
	private static final String SUBSCRIPTION_ID_KEY = "subid";
	private static final String EMAIL_ADDRESS_KEY = "emailAddress";
	private static final String DEVICE_ID_KEY = "deviceid";
	private static final String SALT_KEY = "NaCl";
	private static final String messageDisplayedKey = "message_displayed";
	private static final String downloadedDocsKey = "downloaded_docs";
	private static final String viewedDocsKey = "viewed_docs";
	private static final String extBrowserUrlKey = "extBrowserUrl";
	
	/**
	 * Set in onCreate, so getAppContext and isAmazonMarketplace see null before the application is
	 * created.
	 */
	private static Context appContext = null;
	
	private boolean verticalScrollLocked = false;
	
	// selected document
	DocumentMetadata selectedDocument;
	
	// current doc
	DocumentMetadata currentDocument;
	
	private int currentPage;
	/**
	 * Starts at -1; only the getter and setter here touch it.
	 */
	int currentPosition = -1;
	int documentIndex = 0;
	
	int readingPosition = 0;
	
	// used to control first launch effect; set false the first time it is consumed
	private static boolean firstLaunch = true;
		
	CollectionMetadata collection;
	
	// used to track when the update sequence is running
	private boolean updating = false;
	
	// downloaded and viewed document ids, persisted in preferences
	HashSet<Integer> downloadedDocIds;
	HashSet<Integer> viewedDocIds;
	
	String lastUrl = null;
	
	private boolean browsingMode = false;
	private String currentSection;

	List<AdvertisementMetadata> advertisements;
	private int advertisementIndex = 0;
	
	private int currentTabIndex = -1;

	private int feedsState = 0;
	private boolean preferencesLoaded = false;
	
	private String accountId = null;
	
	// holds detailed content of Documents
	List<WeakReference<DocumentDetails>> documentDetailsCache;
	
	private int lastPage; // used to hold page number of last visited page
	
	private float screenScale;
	
	/**
	 * Index into textSizeNames, from textSizeSmallest (0) to textSizeLargest (4); starts at NORMAL
	 * until loadPreferences reads the stored value.
	 */
	private int textSizeIndex = textSizeNormal;
	
	// text size names, indexed by textSizeIndex
	private final String[] textSizeNames = {
			"SMALLEST", "SMALLER", "NORMAL", "LARGER", "LARGEST"
	};
	
	private boolean sideBySide = false;
	
	private boolean searchRequested;
	
	private String enterCode; // last code entered into enter code dialog
	private String extBrowserUrl; // URL to open in an external browser
	
	/**
	 * Only held here for other screens; nothing in this class reads it.
	 */
	private List<PageMetadata> pages = null;
	
	private LorsaviaTabActivity tabActivity;
	private LorsaviaActivity mainActivity;
		
	// subscriber-related data
	private Date rfaEndDate;
	private long subscriptionValidationFrequency;
	private long subscriptionValidationTime;
	private String subscriptionId;
	private String emailAddress;
	private String salt;
	
	private MessageData messageData;
	
	// status bar height in pixels
	private static int statusBarHeight = 0;
	
	/**
	 * Per-density fallbacks used until measureStatusBar replaces statusBarHeight with a measured
	 * value.
	 */
	private static final int statusBarHeightLow = 19;
	private static final int statusBarHeightMedium = 25;
	private static final int statusBarHeightHigh = 38;
	
	// whether the smaller screen dimension is at least 600 pixels
	private boolean largeScreen;
	
	/**
	 * Static so isTablet can answer without an instance; it stays false until onCreate runs.
	 */
	private static boolean tablet;
	
	private String deviceId;
	
	private String sessionId;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored statically before anything else so code run during start-up can already reach the
		// context.
		appContext = getApplicationContext();
		
		// Installed before the display setup below, so failures there also reach the crash
		// handler.
		CrashHandler.install(appContext);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		// Low, medium and high density buckets get their own fallback; any other density, such as
		// extra-high, falls back to the medium value.
		switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				statusBarHeight = statusBarHeightLow;
				break;
				
			case DisplayMetrics.DENSITY_MEDIUM:
				statusBarHeight = statusBarHeightMedium;
				break;
				
			case DisplayMetrics.DENSITY_HIGH:
				statusBarHeight = statusBarHeightHigh;
				break;
				
			default:
				statusBarHeight = statusBarHeightMedium;
		}
		
		// large screen: the smaller of the two pixel dimensions is at least 600
		int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		// Example: 1280x800 pixels gives min 800, which is at least 600, so the screen is large in
		// either orientation.
		largeScreen = width >= 600;
		
		// tablet: screen diagonal in inches exceeds 6.9
		float tabletX = ((float) displayMetrics.widthPixels / displayMetrics.xdpi);
		float tabletY = ((float) displayMetrics.heightPixels / displayMetrics.ydpi);
		double tabletInches = Math.sqrt(Math.pow(tabletX, 2) + Math.pow(tabletY, 2));
		// Example: 1280x800 pixels at 213 dpi on both axes gives about 6.01 by 3.76 inches, a
		// diagonal of about 7.09, which is above 6.9, so tablet is true.
		tablet = tabletInches > 6.9;
		
		// set logger active only for debug builds
		boolean appDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		// FLAG_DEBUGGABLE comes from the manifest, so release builds set Logger.enabled to false.
		if (appDebuggable) {
			Logger.enabled = true;
		} else {
			Logger.enabled = false;
		}
	}
	
	/**
	 * Returns a fresh editor on the same file; nothing is written until the caller calls commit or
	 * apply on it.
	 */
	public SharedPreferences.Editor preferencesEditor() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		return editor;
	}
	
	/**
	 * Writes every persisted field in one editor and commits synchronously. The subscription
	 * validation frequency is not stored, so it must be set again after each process start.
	 */
	public void savePreferences() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(TEXT_SIZE_KEY, textSizeIndex);
		editor.putString(ENTER_CODE_KEY, enterCode);
		
		// With a null date nothing is written, so an earlier stored end date stays in the file.
		if (rfaEndDate != null)
			editor.putString(RFA_END_KEY, String.valueOf(rfaEndDate.getTime()));
		editor.putString(SUBSCRIPTION_ID_KEY, subscriptionId);
		editor.putString(EMAIL_ADDRESS_KEY, emailAddress);
		editor.putString(SALT_KEY, salt);
		editor.putString(DEVICE_ID_KEY, deviceId);
		editor.putLong(SUBSCRIPTION_VALIDATION_TIME_KEY, subscriptionValidationTime);
		
		if (downloadedDocIds != null) {
			// Ids are joined with a comma after each one, so {3, 7} is stored as "3,7,". Set order
			// is unspecified, so the order of the ids in the string can vary.
			StringBuilder buf = new StringBuilder();
			for (Integer val : downloadedDocIds) {
				buf.append(val);
				buf.append(",");
			}
			
			editor.putString(downloadedDocsKey, buf.toString());
		}
		
		if (viewedDocIds != null) {
			StringBuilder buf = new StringBuilder();
			for (Integer val : viewedDocIds) {
				buf.append(val);
				buf.append(",");
			}
			
			editor.putString(viewedDocsKey, buf.toString());
		}
		
		// Written even when null; SharedPreferences treats a null string value like removing the
		// key.
		editor.putString(extBrowserUrlKey, getExtBrowserUrl());
		
		// commit these changes
		editor.commit();
	}
	
	/**
	 * Replaces in-memory fields with stored ones. It is meant to run before requests that depend
	 * on them; onTabActivityResumed makes sure it runs only once.
	 */
	public void loadPreferences() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		textSizeIndex = settings.getInt(TEXT_SIZE_KEY, textSizeNormal);
        enterCode = settings.getString(ENTER_CODE_KEY, "");
        
        long rfaTime;
        String rfaStr = settings.getString(RFA_END_KEY, null);
        // The end date is kept as a millisecond string. If parsing fails, the stack trace is
        // printed and rfaEndDate keeps whatever value it had.
        if (rfaStr != null) {
        	try {
        		rfaTime = Long.parseLong(rfaStr);	
        		rfaEndDate = new Date(rfaTime);
        	} catch (NumberFormatException e) {
        		e.printStackTrace();
        	}
        }
        
        // 0 when never saved, which makes subscriptionNeedsValidation true at once if a frequency
        // is set.
        long validation = settings.getLong(SUBSCRIPTION_VALIDATION_TIME_KEY, 0);
        subscriptionValidationTime = validation;
        
        subscriptionId = settings.getString(SUBSCRIPTION_ID_KEY, null);
        emailAddress = settings.getString(EMAIL_ADDRESS_KEY, null);
        salt = settings.getString(SALT_KEY, null);
        
        deviceId = settings.getString(DEVICE_ID_KEY, null);
        
        String downloaded = settings.getString(downloadedDocsKey, null);
        if (downloaded != null) {
        	downloadedDocIds = new HashSet<Integer>();
	        // String.split drops trailing empty strings, so "3,7," from savePreferences gives back
	        // exactly 3 and 7.
	        for (String s : downloaded.split(",")) {
	        	downloadedDocIds.add(Integer.parseInt(s));
	        }
        }
        
        String viewed = settings.getString(viewedDocsKey, null);
        if (viewed != null) {
        	viewedDocIds = new HashSet<Integer>();
	        for (String s : viewed.split(",")) {
	        	viewedDocIds.add(Integer.parseInt(s));
	        }
        }
        
        // Goes through the setter, so a missing key sets extBrowserUrl to null.
        setExtBrowserUrl(settings.getString(extBrowserUrlKey, null));
	}
	
	/**
	 * Keeps a separate counter per message, keyed by messageDisplayedKey plus the id; id 5 uses
	 * "message_displayed5". The read and the write are two separate steps.
	 */
	public void incrementMessageDisplayed(int id) {
		int v = getMessageDisplayed(id);
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(messageDisplayedKey + id, v + 1);
		editor.commit();
	}
	
	public int getMessageDisplayed(int id) {
		return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(messageDisplayedKey + id, 0);
	}
	
	/**
	 * firstLaunch is static, so only the first call in the process returns true and every later
	 * call returns false.
	 */
	public boolean consumeFirstLaunch() {
		boolean tmp = firstLaunch;
		if (tmp) firstLaunch = false;
		return tmp;
	}
	
	public CollectionMetadata getCollection() {
		return collection;
	}

	public void setCollection(CollectionMetadata collection) {
		this.collection = collection;
	}
	
	public DocumentMetadata getCurrentDocument() {
		// Resolved lazily. With no current document, the first document of the collection is
		// chosen, and its cached details are used in place of the plain metadata when the cache
		// has them.
		if (currentDocument == null && collection != null) {
			List<DocumentMetadata> docs = collection.getDocuments();
				if (docs != null && !docs.isEmpty()) {
					DocumentMetadata dm = docs.get(0);
					DocumentDetails dd = findDocumentDetails(dm);
					if (dd != null)
						currentDocument = dd;
					else
						currentDocument = docs.get(0);
				}
		}
		return currentDocument;
	}
	
	public DocumentDetails getCurrentDocumentDetails() {
		// NOTE: the currentDocument is either a details or a DocumentMetadata; and if a DMD, we can try to
		// locate a details
		DocumentDetails details;
		// currentDocument may hold either type; a plain metadata object is resolved through the
		// cache by document id and can give null.
		if (currentDocument instanceof DocumentDetails) {
			details = (DocumentDetails) currentDocument;
		} else if (currentDocument != null) {
			details = findDocumentDetails(currentDocument);
		} else {
			details = null;
		}
		return details;
	}
	
	/**
	 * d must be non-null, because its URL is logged before the assignment.
	 */
	public void setCurrentDocument(DocumentMetadata d) {
		Logger.debug(TAG, "setCurrentDocument: " + d.getUrl());
		currentDocument = d;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getDocumentIndex() {
		return documentIndex;
	}

	public void setDocumentIndex(int documentIndex) {
		this.documentIndex = documentIndex;
	}
	
	public String getLastUrl() {
		return lastUrl;
	}
	
	public void setLastUrl(String lastUrl) {
		this.lastUrl = lastUrl;
	}
	
	public List<AdvertisementMetadata> getAdvertisements() {
		return advertisements;
	}

	public void setAdvertisements(List<AdvertisementMetadata> advertisements) {
		// A null argument is ignored, so the list can be replaced but never cleared through this
		// setter.
		if (advertisements != null)
			this.advertisements = advertisements;
	}
	
	/**
	 * Synchronized because advertisementIndex is read and advanced here and callers may run on
	 * different threads. It walks the list round-robin from the current index and returns the
	 * first advertisement whose size tag fits the screen, or null after checking each entry once.
	 */
	public synchronized AdvertisementMetadata nextAdvertisement() {
		AdvertisementMetadata adv = null;
		if (advertisements != null) {
			int size;
			
			// iPhone size
			String mySize = "iphone";
			// Small screens look for the small tag; large screens choose the portrait or landscape
			// tag from the current configuration orientation.
			if (largeScreen) {
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					mySize = "ipad";
				}
				else mySize = "ipad-landscape";
			}
			
			// loop through all advertisements to see if one fits this screen size
			int count = 0;
			size = advertisements.size();

			// Example: with 3 ads and advertisementIndex 4, the entries at 1, 2 and then 0 are
			// tried. The index always ends one past the last entry tried, so the next call starts
			// after the returned ad. An empty list gives size 0, so the loop never runs.
			while (count < size) {
				// always increment the index ...
				adv = advertisements.get(advertisementIndex++ % size);
				
				String size2 = adv.getSize();
				
				// On small screens an ad with no size tag also matches; on large screens only an
				// exact tag match counts, ignoring case.
				if (mySize.equalsIgnoreCase(size2) || (!largeScreen && StringHelper.isEmpty(size2))) {
					return adv;
				}
				
				count += 1;
			}
		}
		return null;
	}

	public String getCurrentSection() {
		return currentSection;
	}

	public void setCurrentSection(String currentSection) {
		this.currentSection = currentSection;
	}

	public boolean isBrowsingMode() {
		return browsingMode;
	}

	public void setBrowsingMode(boolean browsingMode) {
		this.browsingMode = browsingMode;
	}
	
	public void setTabActivity(LorsaviaTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}
	
	public LorsaviaTabActivity getTabActivity() {
		return tabActivity;
	}

	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	public void setCurrentTabIndex(int currentTabIndex) {
		this.currentTabIndex = currentTabIndex;
	}
	
	public int getLastPage() {
		return lastPage;	
	}
	
	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}
	
	public void setScreenScale(float scale) {
		screenScale = scale;
	}
	
	public float getScreenScale() {
		return screenScale;
	}

	public boolean isSideBySide() {
		return sideBySide;
	}

	public void setSideBySide(boolean sideBySide) {
		this.sideBySide = sideBySide;
	}

	public String getTextSizeName() {
		return textSizeIndex < 0 ? "" : textSizeNames[textSizeIndex];
	}
	
	/**
	 * An unknown name leaves textSizeIndex unchanged.
	 */
	public void setTextSizeName(String s) {
		for (int i = 0; i < textSizeNames.length; i += 1) {
			if (textSizeNames[i].equals(s)) {
				textSizeIndex = i;
				break;
			}
		}
	}
	
	/**
	 * The change is tracked even when the index is already at LARGEST and does not move.
	 */
	public void increaseTextSize() {
		Tracker.trackTextSizeChange(true);
		if (textSizeIndex < textSizeNames.length - 1) {
			textSizeIndex += 1;
		}
	}

	/**
	 * Tracked before the clamp, so a call at SMALLEST is still reported but keeps index 0.
	 */
	public void decreaseTextSize() {
		Tracker.trackTextSizeChange(false);
		if (textSizeIndex > 0) {
			textSizeIndex -= 1;
		}
	}
	
	public void setEnterCode(String s) {
		enterCode = s;
	}
	
	public String getEnterCode() {
		return enterCode;
	}
	
	public String getExtBrowserUrl() {
		return extBrowserUrl;
	}

	public void setExtBrowserUrl(String url) {
		this.extBrowserUrl = url;
	}
	
	public List<PageMetadata> getPages() {
		return pages;
	}

	public void setPages(List<PageMetadata> pages) {
		this.pages = pages;
	}
	
	public static Context getAppContext() {
		return appContext;
	}
	
	public void setRfaEndDate(Date date) {
		rfaEndDate = date;
		// Saves every persisted field, not just the date, so the new end date survives a restart
		// at once.
		savePreferences();
	}
	
	public Date getRfaEndDate() {
		return rfaEndDate;
	}
	
	public void setSubscriptionId(String s) {
		subscriptionId = s;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setEmailAddress(String s) {
		emailAddress = s;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getSalt() {
		return salt;
	}

	public MessageData getMessageData() {
		return messageData;
	}

	public void setMessageData(MessageData messageData) {
		this.messageData = messageData;
	}
	
	public static int getStatusBarHeight(Activity activity) {
		// Measures first so the static height follows the live window. If measuring throws, the
		// density fallback or the last measured value is returned.
		try {
			measureStatusBar(activity);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	// measures the visible display frame; its top is the status bar height
	public static Rect measureStatusBar(Activity activity) {
	    Rect rectangle = new Rect();
	    Window win = activity.getWindow();
	    win.getDecorView().getWindowVisibleDisplayFrame(rectangle);
	    // Also overwrites the shared static height, so getStatusBarHeight returns this value
	    // afterward.
	    statusBarHeight = rectangle.top;
		return rectangle;
	}

	public String getStoredDeviceId() {
		return deviceId;
	}

	public void setStoredDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 1 when the last feed request found feeds, so the tab host shows the feeds tab.
	 */
	public int getFeedsState() {
		return feedsState;
	}

	public void setFeedsState(int feedsState) {
		this.feedsState = feedsState;
	}

	/**
	 * The stored preferences are loaded when the tab host first shows, before any request.
	 */
	public void onTabActivityResumed() {
		// preferencesLoaded is never reset, so later resumes keep the in-memory values and do not
		// reread the file.
		if (!preferencesLoaded) {
			loadPreferences();
			preferencesLoaded = true;
		}
	}

	public void onTabActivityStopped() {
		// Saving on stop writes in-memory changes back before the process can be killed in the
		// background.
		savePreferences();
	}

	public Integer getAccountId() {
		// -1 stands for no account. A stored id must be a decimal integer, because
		// Integer.parseInt throws NumberFormatException otherwise.
		if (accountId == null) return -1;
		return Integer.parseInt(accountId);
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setSubscriptionValidationFrequency(long f) {
		Logger.debug(TAG, "setSubscriptionValidationFrequency: " + f);
		this.subscriptionValidationFrequency = f;
	}
	
	// returns true when more than subscriptionValidationFrequency has passed since the last
	// resetSubscriptionValidationTime call; returns false if no frequency is set
	public boolean subscriptionNeedsValidation() {
		if (subscriptionValidationFrequency == 0) {
			Logger.warn(TAG, "subscriptionNeedsValidation: frequency is not set, returning false");
			return false;
		}
		
		long currentTime = (new Date()).getTime();
		Logger.debug(TAG, "subscriptionNeedsValidation: " + currentTime + " - " + subscriptionValidationTime + " >" + subscriptionValidationFrequency);
		// Both times are milliseconds from Date.getTime. Example: frequency 3600000 with the last
		// reset 4000000 ms ago gives 4000000 > 3600000, so it returns true.
		return (currentTime - subscriptionValidationTime) > subscriptionValidationFrequency;
	}
	
	/**
	 * Stored in memory and written out on the next savePreferences call.
	 */
	public void resetSubscriptionValidationTime() {
		subscriptionValidationTime = (new Date()).getTime();
		Logger.debug(TAG, "resetSubscriptionValidationTime: " + subscriptionValidationTime);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public static boolean isAmazonMarketplace() {
		// True only when the licensing resource differs from the one literal checked and the
		// marketplace resource equals the other literal, both compared ignoring case. It returns
		// false before onCreate has set appContext.
		if (appContext != null && !appContext.getString(R.string.licensing).equalsIgnoreCase("google")) {
			String marketplace = appContext.getString(R.string.marketplace);
			if (marketplace != null && marketplace.equalsIgnoreCase("amazon")) {
				return true;
			}
		}
	
		return false;
	}

    // merge the auth status of the incoming DMDs into the matching entries of the details cache
    public void updateDocumentAuthorization(List<DocumentMetadata> docs) {
		// Each incoming document is matched by URL against live cache entries. Only the first
		// match gets its authorized flag copied, and documents with no cached details are skipped.
		if (docs != null && documentDetailsCache != null) {
			// walk through list of auth docs and update details cache
			for (DocumentMetadata md : docs) {
				
				for (WeakReference<DocumentDetails> ref : documentDetailsCache) {
					if (ref.get() != null) {
						DocumentDetails dd = ref.get();
						if (dd.getUrl().equals(md.getUrl())) {
							dd.setAuthorized(md.isAuthorized());
							break;
						}
					}
				}
			}
		}
    }
    
    public void addDocumentDetails(DocumentDetails dd) {
		if (dd != null) {
			if (documentDetailsCache == null)
				documentDetailsCache = new ArrayList<WeakReference<DocumentDetails>>();
			
			Logger.debug(TAG, "addDocumentDetails adding " + dd.getUrl());
			
			// check to see if it has been added ...
			// Deduplicates by URL; the first cached instance wins and later ones with the same URL
			// are not stored.
			for (WeakReference<DocumentDetails> ref : documentDetailsCache) {	
				if (ref.get() != null && ref.get().getUrl().equals(dd.getUrl())) {
					// already cached; don't overwrite
					return;
				}
			}
			
			// Held only weakly, so entries can be collected when no screen holds the details.
			// Cleared references stay in the list and are skipped by every lookup.
			documentDetailsCache.add(new WeakReference<DocumentDetails>(dd));
		}
    }
    
    // the passed-in docMetadata could be a details ...
    public DocumentDetails findDocumentDetails(DocumentMetadata docMetadata) {
    	DocumentDetails details = null;
    	
    	if (documentDetailsCache != null) {
    		// we may have been passed a DocumentDetails; so just return it
    		if (docMetadata instanceof DocumentDetails) {
    			details = (DocumentDetails) docMetadata;
    		} else {
				for (WeakReference<DocumentDetails> ref : documentDetailsCache) {	
					if (ref.get() != null) {
						DocumentDetails dd = ref.get();
						// Matched by document id with ==, so the first live entry with the same id
						// is returned.
						if (dd.getDocumentId() == docMetadata.getDocumentId()) {
							details = dd;
							break;
						}
					}	
				}
    		}
    	}
    	
    	return details;
    }
    
    // locate cached document details by url
    public DocumentDetails findDocumentDetailsByUrl(String url) {
    	DocumentDetails details = null;
    	
    	if (url == null) return null;
    	
    	// Creates the list when it is missing, so later adds reuse it; an empty list then gives
    	// null.
    	if (documentDetailsCache == null) {
    		documentDetailsCache = new ArrayList<WeakReference<DocumentDetails>>();
    	}
		for (WeakReference<DocumentDetails> ref : documentDetailsCache) {	
			if (ref.get() != null) {
				DocumentDetails dd = ref.get();
				if (dd.getUrl().equals(url)) {
					details = dd;
					break;
				}
			}	
		}

    	return details;
    }
    
    // locate a document of the collection by url;
    // NOTE: this logic removes trailing slash on search url, and on compared url,
    // prior to comparison
    public DocumentMetadata findDocumentByUrl(String url) {
    	if (url == null || collection == null) return null;
    	
    	// remove postfix slash
    	if (url.endsWith("/")) {
    		// Only one trailing slash is removed, so "docs/42//" becomes "docs/42/".
    		url = url.substring(0, url.length() - 1);
    	}
    	
    	// NOTE: if duplicate urls are loaded into collection, will return first
    	List<DocumentMetadata> documents = collection.getDocuments();
    	for (DocumentMetadata md : documents) {
    		String mdUrl = md.getUrl();
        	// Both sides are trimmed the same way, so "docs/42/" and "docs/42" match.
        	if (mdUrl.endsWith("/")) {
        		mdUrl = mdUrl.substring(0, mdUrl.length() - 1);
        	}
    		if (mdUrl.equals(url))
    			return md;
    	}
    	
    	return null;
    }

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public boolean isVerticalScrollLocked() {
		return verticalScrollLocked;
	}

	public void setVerticalScrollLocked(boolean verticalScrollLocked) {
		this.verticalScrollLocked = verticalScrollLocked;
	}

	public LorsaviaActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(LorsaviaActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public DocumentMetadata getSelectedDocument() {
		return selectedDocument;
	}

	public void setSelectedDocument(DocumentMetadata selectedDocument) {
		this.selectedDocument = selectedDocument;
	}

	public int getReadingPosition() {
		return readingPosition;
	}

	public void setReadingPosition(int readingPosition) {
		this.readingPosition = readingPosition;
	}

	public void addDownloadedDoc(int docId) {
		if (downloadedDocIds == null)
			downloadedDocIds = new HashSet<Integer>();
		
		// A duplicate id leaves the set unchanged, but the preferences are still saved.
		downloadedDocIds.add(docId);
		
		// force a pref save
		savePreferences();
	}

	public boolean isDownloaded(int docId) {
		// False when nothing has been loaded or added, so the set does not need to exist first.
		return downloadedDocIds == null ? false : downloadedDocIds.contains(docId);
	}

	/**
	 * Mark the current document as viewed.
	 */
	public void markViewed() {
		if (viewedDocIds == null) {
			viewedDocIds = new HashSet<Integer>();
		}
		
		// The id comes from currentDocument, so a current document must be set first.
		viewedDocIds.add(currentDocument.getDocumentId());
		
		// force a pref save
		savePreferences();
	}

	/**
	 * Whether the current document has been marked as viewed.
	 */
	public boolean isViewed() {
		// Reads currentDocument only when the set exists; with no set it returns false.
		return viewedDocIds == null ? false : viewedDocIds.contains(currentDocument.getDocumentId());
	}

	public boolean isSearchRequested() {
		Logger.debug(TAG, "isSearchRequested: " + searchRequested);
		return searchRequested;
	}

	public void setSearchRequested(boolean searchRequested) {
		Logger.debug(TAG, "setDearchRequested: " + searchRequested);
		this.searchRequested = searchRequested;
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public static boolean isTablet() {
		return tablet;
	}
}
