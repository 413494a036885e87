/*
 * Static analytics facade that reports app activity to Webtrends and Flurry, each path gated by
 * its own static flag. Screen-view helpers funnel into trackScreenView, while the high-level track
 * methods build an AnalyticsEvent subclass, fill its parameters map and send it, and for article,
 * page, module and video views also register it as a timed event. Timed events live in the shared
 * timedEvents list tagged with an owner activity class. Article and replica page views first
 * finish and drop running events of the same owner, and stopTimer and restartEvents finish or
 * resume events by owner. Per-title visit counts and unique ad-click hashes persist in the
 * TtyPrefs shared preferences.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.activities.ArticleActivity;
import com.lorsavia.android.AccountingToday.activities.MediaPlayerActivity;
import com.lorsavia.android.AccountingToday.activities.ModuleActivity;
import com.lorsavia.android.AccountingToday.activities.ReplicaActivity;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.PageMetadata;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tracker {
	private static final String TAG                            = "Tracker";

	public static final String  ARTICLE_VIEW_EVENT              = "Article View";
	public static final String  BOOKMARKED_ARTICLE_EVENT        = "Bookmarked Article";
	public static final String  CLICKED_LINK_EVENT              = "Clicked link";
	public static final String  ISSUE_PAGE_VIEW_EVENT           = "Issue Page View";
	public static final String  ISSUE_REPLICA_VIEW_EVENT        = "Issue Replica View";
	public static final String  ISSUES_DETAILS_VIEW_EVENT       = "Issues Details View";
	public static final String  ISSUES_VIEW_EVENT               = "Issues View";
	public static final String  SEARCH_EVENT                    = "Search performed";
	public static final String  OPENED_MODULE_EVENT             = "Opened module";
	public static final String  CLICKED_MODULE_AD_EVENT         = "Clicked Ad for Module";
	public static final String  OPENED_AD_EVENT                 = "Opened Ad";
	public static final String  VIEWED_AD_EVENT                 = "Viewed Ad";
	public static final String  FEED_VIEW_EVENT                 = "Feed View";
	public static final String  PLAYED_VIDEO_EVENT              = "Played Video";
	public static final String  SHARE_EVENT                     = "Share";
	public static final String  SUBSCRIBE_PAGE_OPENED_EVENT     = "Subscribe Page Opened";
	public static final String  PAGE_VIEW_EVENT                 = "Page View";

	public static final String  LINK_KEY                        = "link";
	public static final String  AD_URL_KEY                      = "advertisementUrl";
	public static final String  ARTICLE_KEY                     = "article";
	public static final String  TITLE_KEY                       = "title";
	public static final String  URL_KEY                         = "url";
	public static final String  PAGE_KEY                        = "page";
	public static final String  ISSUE_KEY                       = "issue";
	public static final String  DOCUMENT_AND_PAGE_KEY           = "document_and_page";

	/**
	 * Keys already passed to recordVisitorFlag in this process, so each key's persistent visit
	 * count rises at most once per process.
	 */
	private static Set<String>  seenArticles                    = new HashSet<String>();

	private static boolean      webtrendsEnabled                = true;
	private static boolean      flurryEnabled                   = true;

	/**
	 * Shared by startTimer, restartEvents and finishRunningEvents; the removal loops step their
	 * index back after each remove to keep walking the shifted list.
	 */
	public static List<AnalyticsEvent> timedEvents              = new ArrayList<AnalyticsEvent>();
	/**
	 * Built lazily on the first Webtrends screen view and reused for every later one.
	 */
	private static Map<String, String> screenParams;

	// Group 2 holds the domain

	private static Pattern      domainPattern                   = Pattern.compile("^(\\w+\\:\\/\\/)?([^\\/\\?]*).*");

	// /////////////////////////////////////////////////////////////////////////
	// App Start and Stop Events

	public static void startSession(Context context) {
		// The Flurry API key comes from a string resource, so a session needs a Context that can
		// resolve it.
		if (Tracker.flurryEnabled) {
			String key = context.getString(R.string.flurryAPIKey);
			Logger.debug(Tracker.TAG, "Starting Tracking Session");
			FlurryAgent.onStartSession(context, key);
		}
	}

	public static void endSession(Context context) {
		if (Tracker.flurryEnabled) {
			FlurryAgent.onEndSession(context);
		}
	}

	public static void finish() {
	}

	// /////////////////////////////////////////////////////////////////////////
	// Page View Methods
	public static void trackLibraryScreen() {
		// Each of these screen helpers passes a fixed name to trackScreenView, which reports only
		// to Webtrends.
		Tracker.trackScreenView("Library");
	}

	public static void trackBookmarksScreen() {
		Tracker.trackScreenView("Bookmarks");
	}

	public static void trackSearchScreen() {
		Tracker.trackScreenView("Search");
	}

	public static void trackFeedNavigatorScreen() {
		Tracker.trackScreenView("Feed Navigator");
	}

	public static void trackFeedArticleScreen() {
		Tracker.trackScreenView("Feed Article");
	}

	public static void trackReplicaScreen() {
		Tracker.trackScreenView("Replica");
	}

	public static void trackNavigatorScreen() {
		Tracker.trackScreenView("Navigator");
	}

	public static void trackShareScreen() {
		Tracker.trackScreenView("Share");
	}

	public static void trackSignInScreen() {
		Tracker.trackScreenView("Sign In");
	}

	public static void trackArticleViewScreen() {
		Tracker.trackScreenView("Article View");
	}

	public static void trackLinksScreen() {
		Tracker.trackScreenView("Links");
	}

	public static void trackInAppPurchaseScreen() {
		Tracker.trackScreenView("In-App Purchase View");
	}

	public static void trackBuyPreviewScreen() {
		Tracker.trackScreenView("Buy/Preview");
	}

	// ////////////////////////////////////////////////////////////////////////
	// Timer Event Control Methods

	public static void startTimer(AnalyticsEvent event) {
		Logger.debug(Tracker.TAG, "startTimer " + event);
		// Null events are ignored; the list does not check for duplicates, so starting the same
		// event twice adds it twice.
		if (event != null) {
			event.start();
			timedEvents.add(event);
		}
	}

	public static void stopTimer(Class clazz, String source, boolean remove) {
		Logger.debug(Tracker.TAG, "Stop timer " + clazz + " " + source);
		// The source argument is only logged; remove decides whether finished events also leave
		// timedEvents.
		finishRunningEvents(clazz, remove);
	}

	private static void logRunningEvents() {
		int i = 0;
		for (AnalyticsEvent event : timedEvents) {
			Logger.debug(Tracker.TAG, i + " EVENT " + event + " " + event.describe());
			i++;
		}
	}

	/**
	 * Events owned by clazz that are stopped are restarted, events owned by any other class are
	 * dropped as orphans, and events with no owner stay with a warning; a null clazz does nothing.
	 */
	public static void restartEvents(Class clazz) {
		Logger.debug(Tracker.TAG, "restartEvents " + clazz);
		if (clazz != null) {
			for (int i = 0; i < timedEvents.size(); i++) {
				AnalyticsEvent event = timedEvents.get(i);
				Logger.debug(Tracker.TAG, "looking at " + event + " isRunning: " + event.running + " "
						+ event.ownerClass);
				if (event.ownerClass == null) {
					Logger.warn(Tracker.TAG, "clazz is null " + event);
				}
				else if (event.ownerClass.equals(clazz)) {
					if (event.running) {
						Logger.debug(Tracker.TAG, "already running " + event);
					}
					else {
						Logger.debug(Tracker.TAG, "restarting " + event);
						event.start();
					}
				}
				else {
					Logger.debug(Tracker.TAG, "removing orphaned event " + event);
					timedEvents.remove(event);
					// Removing shifts the next event into index i, so stepping back keeps it from
					// being skipped.
					i--;
				}
			}
		}
	}

	/**
	 * Only running events whose owner is the very same Class object are finished; stopped events
	 * and other owners stay untouched, and count only feeds the log lines.
	 */
	private static void finishRunningEvents(Class clazz, boolean remove) {
		Logger.debug(Tracker.TAG, "finishRunningEvents " + clazz);
		if (clazz != null) {
			int count = 1;
			for (int i = 0; i < timedEvents.size(); i++) {
				AnalyticsEvent event = timedEvents.get(i);
				Logger.debug(Tracker.TAG, count + " looking at event " + event + " isRunning: " + event.running + " "
						+ event.ownerClass);
				if (event.ownerClass == null) {
					Logger.error(Tracker.TAG, "clazz should never be null");
				}
				else {
					if (event.running && event.ownerClass == clazz) {
						Logger.debug(Tracker.TAG, "finishing event " + event);
						event.finish();
						if (remove) {
							Logger.debug(Tracker.TAG, "removing event " + event);
							timedEvents.remove(event);
							// Same index step-back as in restartEvents after a removal.
							i--;
						}
					}
					count++;
				}
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// High-Level Event methods

	public static void trackArticleView(DocumentMetadata issue, String article) {
		Logger.debug(Tracker.TAG, "trackArticleView " + article);
		// Ends and drops earlier article timers before the new article event is started.
		finishRunningEvents(ArticleActivity.class, true);

		if (Tracker.webtrendsEnabled) {
			AnalyticsEvent event = new MediaEvent("/ArticleView", issue.getShortTitle(), article,
					article,
					"Article", "Article", "WT.z_article",
					ArticleActivity.class);
			event.setSource(issue.getShortTitle(), "Article", article);

			// The visitor flag is keyed by the issue's short title, not the article, so it marks
			// the first and second visit to the issue.
			Tracker.recordVisitorFlag(issue.getShortTitle(), event.parameters);

			event.sendWebtrendsEvent();
			// The event is sent before its timer starts and is registered under ArticleActivity,
			// so the next article view or stopTimer for that class finishes it.
			Tracker.startTimer(event);
		}

		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(ARTICLE_KEY, article);
			FlurryAgent.onEvent(ARTICLE_VIEW_EVENT, params);
		}
	}

	public static AnalyticsEvent trackFeedArticleView(String currentFeed, String subscriberId) {
		Logger.debug(Tracker.TAG, "trackFeedArticleView " + currentFeed + " " + subscriberId);
		// Unlike trackArticleView, the new event is not passed to startTimer; the returned event,
		// or null when Webtrends is off, is not in timedEvents.
		finishRunningEvents(ArticleActivity.class, true);

		AnalyticsEvent event = null;
		if (Tracker.webtrendsEnabled) {
			event = new AnalyticsEvent("/FeedView", "FeedView", ArticleActivity.class);

			Map<String, String> params = event.parameters;
			params.put("WT.z_feedtopic", currentFeed);
			params.put("WT.z_vt", "Feed");
			params.put("WT.clip_n", subscriberId);
			params.put("WT.clip_t", "Feed");
			params.put("WT.z_source", "Feed - Article - " + subscriberId);
			event.sendWebtrendsEvent();
		}

		return event;
	}

	public static void trackBookmarkedArticle(DocumentMetadata issue, String page, String articleOrAdLabel) {
		Logger.debug(Tracker.TAG, "trackBookmarkedArticle " + articleOrAdLabel + " " + page);
		if (Tracker.webtrendsEnabled) {
			// buildLabel prefers the article label, so page "12" with label "Cover" yields
			// "Article Cover".
			String contentGroup = buildLabel(page, articleOrAdLabel, null);
			// A null owner class means this click event is never timed.
			AnalyticsEvent event = new ButtonClickEvent(issue.getShortTitle(), contentGroup, "Bookmark", null);
			Map<String, String> params = event.parameters;
			params.put("WT.z_bookmark", "Article");
			params.put("WT.z_vt", "Bookmark");
			params.put("WT.cg_s", contentGroup);
			params.put("WT.cg_n", issue.getShortTitle());
			event.sendWebtrendsEvent();
		}

		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(ARTICLE_KEY, articleOrAdLabel);
			FlurryAgent.onEvent(BOOKMARKED_ARTICLE_EVENT, params);
		}
	}

	public static void trackClickedLink(DocumentMetadata issue, String link, String page, String article, String label) {
		Logger.debug(Tracker.TAG, "trackClickedLink " + link + " " + page + " " + article + " " + label);

		if (Tracker.webtrendsEnabled) {
			// Starts empty so a null issue is tolerated here; WT.es then begins with a space, for
			// example " Page 3".
			String title = "";
			if (issue != null) {
				title = issue.getShortTitle();
			}
			AnalyticsEvent event = new AnalyticsEvent("/LinkClicked", "LinkClicked", null);
			Map<String, String> params = event.parameters;
			params.put("WT.ti", link);
			params.put("WT.z_vt", "LinkClicked");
			params.put("WT.dl", "60");
			params.put("WT.es", title + " " + buildLabel(page, article, label));
			// extractDomain returns null for a null link, so WT.z_domain is then null.
			params.put("WT.z_domain", extractDomain(link));
			params.put("WT.z_link", link);
			params.put("WT.cg_n", title);
			event.sendWebtrendsEvent();
		}

		if (Tracker.flurryEnabled) {
			// The label picks the Flurry event: without one the click counts as a plain link, with
			// one as a module ad, keyed by AD_URL_KEY.
			if (StringHelper.isEmpty(label)) {
				// Link clicked in article
				Map<String, String> params = new HashMap<String, String>();
				params.put(LINK_KEY, link);
				FlurryAgent.onEvent(CLICKED_LINK_EVENT, params);
			}
			else {
				// Ad clicked in page or module
				Map<String, String> params = new HashMap<String, String>();
				params.put(AD_URL_KEY, link);
				FlurryAgent.onEvent(CLICKED_MODULE_AD_EVENT, params);
			}
		}
	}

	public static AnalyticsEvent trackIssuePageView(DocumentMetadata issue, List<PageMetadata> pages) {
		// Dumps the timed-event list to the debug log before replica events are finished.
		logRunningEvents(); // debug
		finishRunningEvents(ReplicaActivity.class, true);

		AnalyticsEvent event = null;
		if (Tracker.webtrendsEnabled) {
			Logger.debug(Tracker.TAG, "trackIssuePageView");
			// Only the first page is used, so pages must hold at least one entry; folio 5 gives
			// category "/Replica/Page5" and label "Page 5".
			String label = "Page " + pages.get(0).getFolio();
			event = new MediaEvent("/Replica/Page" + pages.get(0).getFolio(), issue.getShortTitle(), label, label,
					"Page View", "Replica", "", ReplicaActivity.class);
			event.setSource(issue.getShortTitle(), "Page View", label);
			Tracker.recordVisitorFlag(issue.getShortTitle(), event.parameters);

			event.sendWebtrendsEvent();
			Tracker.startTimer(event);
		}
		if (Tracker.flurryEnabled) {
			FlurryAgent.onEvent(ISSUE_PAGE_VIEW_EVENT);
		}

		return event;
	}

	public static void trackIssueReplicaView(String url) {
		if (Tracker.flurryEnabled) {
			Logger.debug(Tracker.TAG, "trackIssueReplicaView " + url);
			Map<String, String> params = new HashMap<String, String>();
			// The URL is stored under TITLE_KEY, not URL_KEY.
			params.put(TITLE_KEY, url);
			FlurryAgent.onEvent(ISSUE_REPLICA_VIEW_EVENT, params);
		}
	}

	public static void trackIssueDetailsView(DocumentMetadata issue, String url) {
		Logger.debug(Tracker.TAG, "trackIssueDetailsView " + url);
		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(TITLE_KEY, url);
			FlurryAgent.onEvent(ISSUES_DETAILS_VIEW_EVENT, params);
		}
	}

	public static void trackIssuesView() {
		if (Tracker.flurryEnabled) {
			Logger.debug(Tracker.TAG, "trackIssuesView");
			FlurryAgent.onEvent(ISSUES_VIEW_EVENT);
		}
	}

	public static void trackSearchPerformed(String search, int numResults) {
		Logger.debug(Tracker.TAG, "trackSearchPerformed " + search);
		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(TITLE_KEY, search);
			FlurryAgent.onEvent(SEARCH_EVENT, params);
		}
	}

	public static void trackSearch(String search, int numResults) {
		if (Tracker.webtrendsEnabled) {
			// The result count is passed as a string in the mediaLength slot, which SearchEvent
			// keeps in mediaType.
			AnalyticsEvent event = new SearchEvent("/Search", "Search", "", search, numResults + "", null);

			event.sendWebtrendsEvent();
		}
	}

	public static void trackOpenedModule(DocumentMetadata issue, String page, String label, String moduleTitle,
			String type) {
		Logger.debug(Tracker.TAG, "trackOpenedModule " + page);

		if (Tracker.webtrendsEnabled) {
			// The module type and title form the event source, while page and label form its
			// content group.
			String source = type + " " + moduleTitle;
			String contentGroup = buildLabel(page, label, null);
			AnalyticsEvent event = new MediaEvent("/Module", issue.getShortTitle(), contentGroup, source, type, "Module",
					"WT.z_module", ModuleActivity.class);
			event.setSource(issue.getShortTitle(), type, moduleTitle);

			event.sendWebtrendsEvent();
			Tracker.startTimer(event);
		}

		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			// Flurry receives the issue URL and page joined by a slash, for example issue URL plus
			// "/7".
			params.put(DOCUMENT_AND_PAGE_KEY, issue.getUrl() + "/" + page);
			FlurryAgent.onEvent(OPENED_MODULE_EVENT, params);
		}
	}

	public static void trackViewedAd(String adType, String type, String name, String url) {
		Logger.error(Tracker.TAG, "trackViewedAd " + adType + " " + type + " " + name);

		if (Tracker.webtrendsEnabled) {
			// The ad position is folded into the category, for example type "Library" gives
			// "Advertisement/Library", and the name travels as the impression's clip name.
			AnalyticsEvent event = new AdImpressionEvent("Advertisement/" + type, "AdImpression", "view", name, null);
			Map<String, String> params = event.parameters;
			params.put("WT.z_adtype", adType);
			params.put("WT.z_adposition", type);
			params.put("WT.a_ai", "1");

			event.sendWebtrendsEvent();
		}

		if (Tracker.flurryEnabled) {
			// Sponsor ads are not tracked in Flurry. This does not affect
			// the Webtrends tracking above.

			if (!adType.equalsIgnoreCase("Sponsor")) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(AD_URL_KEY, url);
				FlurryAgent.onEvent(VIEWED_AD_EVENT, params);
			}
		}
	}

	public static void trackFeedView() {
		if (Tracker.flurryEnabled) {
			Logger.debug(Tracker.TAG, "trackFeedView");
			FlurryAgent.onEvent(FEED_VIEW_EVENT);
		}
	}

	/**
	 * Labels are passed to trackViewedAd and trackClickedAd as the ad type.
	 */
	public static enum AdPlacement {
		INAPP_BANNER("In-App Banner"),
		ARTICLE_INTERSTITIAL("Article Interstitial"),
		SPONSORED("Sponsored Splash Screen"),
		POPUP("Popup");

		private String label;

		AdPlacement(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Labels are passed as the ad position argument of the ad tracking methods.
	 */
	public static enum ScreenName {
		LIBRARY("Library"),
		FEEDS("Feeds"),
		SEARCH("Search"),
		BOOKMARKS("Bookmarks"),
		ARTICLE("Article"),
		LAUNCH("Launch"),
		ISSUE("Issue"),
		CONTENTS("Contents");

		private String label;

		ScreenName(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	public static void trackViewedAdByEnum(AdPlacement placement, ScreenName screenName, String name, String adUrl) {
		Tracker.trackViewedAd(placement.getLabel(), screenName.getLabel(), name, adUrl);
	}

	public static void trackClickedAdByEnum(AdPlacement placement, ScreenName screenName, String name, String adUrl) {
		Tracker.trackClickedAd(placement.getLabel(), screenName.getLabel(), name, adUrl);
	}

	/***
	 * Track a clicked ad. The first click on an ad is also flagged as a
	 * unique click, using hashes kept in the preferences.
	 */
	public static void trackClickedAd(String adType, String type, String name, String url) {
		Logger.error(Tracker.TAG, "trackClickedAd " + adType + " | " + type + " | " + name + " | " + url);
		if (Tracker.webtrendsEnabled) {
			AnalyticsEvent event = new AnalyticsEvent("/AdClick", "AdClick", null);
			Map<String, String> params = event.parameters;
			params.put("WT.z_adtype", adType);
			params.put("WT.z_adposition", type);
			params.put("WT.a_an", name);
			params.put("WT.a_ac", "1");
			params.put("WT.z_domain", extractDomain(url));
			params.put("WT.ti", url);
			params.put("WT.es", type + " - " + name);
			params.put("WT.z_ac", "1");
			params.put("WT.dl", "60");

			// Unique is determined using a hash stored in the preferences.

			String uniqueClick = StringHelper.md5(name + type + url); // Only non-null to log a unique click
			Context context = LorsaviaApplication.getAppContext();
			SharedPreferences prefs = context.getSharedPreferences("TtyPrefs", Context.MODE_PRIVATE);
			String ptr = prefs.getString("UNIQUE_CLICK", null);
			// With no stored list yet, the single hash is written below and the click is flagged
			// unique.
			if (ptr != null) {
				// If ptr does not contain the current hash, we should log a
				// unique click and append the hash to ptr.
				// We mark this in the prefs and use the webtrends parameter
				// for uniqueness.

				if (!ptr.contains(uniqueClick)) {
					// Stored hashes are colon-joined, and a new one is appended at the end.
					uniqueClick = ptr + ":" + uniqueClick;
					int length = uniqueClick.length();
					// Past 3300 characters the older half is dropped, for example length 3333
					// keeps characters 1666 through 3332, which may cut the oldest kept hash
					// short.
					if (length > 3300) {
						uniqueClick = uniqueClick.substring(length / 2, length);
					}
				}
				else {
					// A hash already in the list means a repeat click, so nothing is flagged or
					// written.
					uniqueClick = null;
				}
			}

			// Setting WT.z_uac and saving the list only happen together, so the flag and the
			// stored hashes stay in step.
			if (uniqueClick != null) {
				params.put("WT.z_uac", "1");

				SharedPreferences.Editor e = prefs.edit();
				e.putString("UNIQUE_CLICK", uniqueClick);
				e.commit();
			}

			event.sendWebtrendsEvent();
		}

		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(AD_URL_KEY, url);
			FlurryAgent.onEvent(OPENED_AD_EVENT, params);
		}
	}

	public static void trackVideoPlay(DocumentMetadata issue, String page, String label, String videoUrl, String title) {
		Logger.debug(Tracker.TAG, "trackVideoPlay ");

		if (Tracker.webtrendsEnabled) {
			// buildLabel here falls back from label to page, for example no label and page "4"
			// gives "Page 4".
			AnalyticsEvent event = new MediaEvent("/Video", issue.getShortTitle(), buildLabel(page, label, null),
					videoUrl,
					"Video",
					"Video", "WT.z_video", MediaPlayerActivity.class);
			event.setSource(issue.getShortTitle(), "Video", videoUrl);

			event.sendWebtrendsEvent();
			Tracker.startTimer(event);
		}

		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			// URL_KEY carries the title argument and TITLE_KEY the videoUrl one; MediaPlayerActivity
			// passes its URL as the title, so each key gets its own value.
			params.put(URL_KEY, title);
			params.put(PAGE_KEY, page);
			params.put(TITLE_KEY, videoUrl);
			params.put(ISSUE_KEY, issue.getUrl());
			FlurryAgent.onEvent(PLAYED_VIDEO_EVENT, params);
		}
	}

	public static void trackSharedUrl(DocumentMetadata issue, String page, String label, String type, String url) {
		Logger.debug(Tracker.TAG, "trackSharedUrl " + page + " " + label + " " + type);

		if (Tracker.webtrendsEnabled) {
			AnalyticsEvent event = new ButtonClickEvent("/Share", "/Share", "", null);
			// Share parameters are added to the map that setContentGroup returns, on top of the
			// content group it sets.
			Map<String, String> params = event.setContentGroup(issue.getShortTitle(), buildLabel(page, label, null));
			params.put("WT.z_share", issue.getShortTitle());
			params.put("WT.z_sharetype", type);

			event.sendWebtrendsEvent();
		}

		if (Tracker.flurryEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(URL_KEY, url);
			FlurryAgent.onEvent(SHARE_EVENT, params);
		}
	}

	public static void trackSubscribePageOpened() {
		Logger.debug(Tracker.TAG, "trackSubscribePageOpened");
		if (Tracker.webtrendsEnabled) {
			try {
				// The subscribe page is reported straight to the collector as an activity start,
				// and a rejected parameter is silently dropped.
				WebtrendsDataCollector.getInstance().onActivityStart(SUBSCRIBE_PAGE_OPENED_EVENT, null);
			}
			catch (IllegalWebtrendsParameterValueException e) {
				// ignored
			}
		}

		if (Tracker.flurryEnabled) {
			FlurryAgent.onEvent(SUBSCRIBE_PAGE_OPENED_EVENT);
		}
	}

	// No-op methods

	public static void trackTextSizeChange(boolean larger) {
	}

	public static void trackArticleChange(boolean next) {
	}

	public static void trackLinksEnabled(boolean enabled) {
	}

	public static void noOpFlagD(boolean flag) {
	}

	public static void noOpFlagE(boolean flag) {
	}

	// //////////////////////////////////////////////////////////////////////////
	// Class Defs
	public static class AdImpressionEvent extends AnalyticsEvent {
		/**
		 * Assigns the inherited AnalyticsEvent fields directly; a null owner keeps it out of timer
		 * handling.
		 */
		public AdImpressionEvent(String category, String action, String pageTitle, String clipName, Class ownerClass) {
			this.category = category;
			this.action = action;
			this.pageTitle = pageTitle;
			this.clipName = clipName;
			this.ownerClass = ownerClass;
		}

		@Override
		public void sendWebtrendsEvent() {
			try {
				// The collector takes an array here, so the single clip name is wrapped in a
				// one-element array.
				String[] params = { clipName };

				WebtrendsDataCollector.getInstance().onAdImpressionEvent(category, action, pageTitle, parameters,
						params);
			}
			catch (IllegalWebtrendsParameterValueException e) {
				Logger.error(Tracker.TAG, e.getMessage());
			}
		}
	}

	static class SearchEvent extends AnalyticsEvent {
		public SearchEvent(String category, String action, String pageTitle, String clipName, String mediaLength,
				Class ownerClass) {
			this.category = category;
			this.action = action;
			this.pageTitle = pageTitle;
			this.clipName = clipName;
			// The mediaLength argument is stored in mediaType and forwarded as the last argument
			// of onSearchEvent.
			this.mediaType = mediaLength;
			this.ownerClass = ownerClass;
		}

		@Override
		public void sendWebtrendsEvent() {
			try {
				// Forwards category, action, clipName and mediaType, which holds the result count
				// from trackSearch.
				WebtrendsDataCollector.getInstance().onSearchEvent(category, action, "",
						null, clipName, mediaType);
			}
			catch (IllegalWebtrendsParameterValueException e) {
				Logger.error(Tracker.TAG, e.getMessage());
			}
		}
	}

	static class ButtonClickEvent extends AnalyticsEvent {
		public ButtonClickEvent(String category, String action, String pageTitle, Class ownerClass) {
			this.category = category;
			this.action = action;
			this.pageTitle = pageTitle;
			this.ownerClass = ownerClass;
		}

		@Override
		public void sendWebtrendsEvent() {
			try {
				// Sends the category, action, page title and the parameters map filled by the
				// caller after construction.
				WebtrendsDataCollector.getInstance().onButtonClick(category, action, pageTitle, parameters);
			}
			catch (IllegalWebtrendsParameterValueException e) {
				Logger.error(Tracker.TAG, e.getMessage());
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Helper Methods

	private static String buildLabel(String page, String article, String modCode) {
		// Precedence is article, then module code, then page, so "3", null, "M1" gives "Module
		// M1", and all nulls give an empty string.
		if (article != null) {
			return "Article " + article;
		}
		else if (modCode != null) {
			return "Module " + modCode;
		}
		else if (page != null) {
			return "Page " + page;
		}
		else {
			return "";
		}
	}

	private static String extractDomain(String input) {
		if (input == null) {
			return null;
		}

		// Apply the pattern to the url
		StringBuffer output = new StringBuffer();
		Matcher matcher = domainPattern.matcher(input);
		output.append(matcher.replaceAll("$2"));

		return output.toString();
	}

	// Keeps track of the number of times a particular resource has been viewed.
	// This method returns the incremented value
	private static int incrementVisitCount(String name) {
		// Counts are stored per name under the "visit" prefix and survive restarts; commit writes
		// them synchronously before the new count is returned.
		String key = "visit" + name;
		Context context = LorsaviaApplication.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("TtyPrefs", Context.MODE_PRIVATE);
		int numViews = prefs.getInt(key, 0);
		numViews++;
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(key, numViews);
		e.commit();

		return numViews;
	}

	private static void recordVisitorFlag(String key, Map<String, String> params) {
		if (!seenArticles.contains(key)) {
			seenArticles.add(key);

			int views = Tracker.incrementVisitCount(key);
			// Only the first and second counted visits add a flag; the third and later add none,
			// for example a first launch flags the visitor and the next process's first view flags
			// a return.
			if (views == 1) {
				params.put("WT.z_visitor", "1");
			}
			else if (views == 2) {
				params.put("WT.z_return", "1");
			}
		}
	}

	private static void trackScreenView(String screenName) {
		Logger.debug(TAG, "trackScreenView " + screenName);

		try {
			if (Tracker.webtrendsEnabled) {
				// Device type and store are read once, so they are fixed for the rest of the
				// process.
				if (Tracker.screenParams == null) {
					Tracker.screenParams = new HashMap<String, String>();
					Tracker.screenParams.put("WT.z_device", "Android");
					Tracker.screenParams.put("WT.z_device_type", LorsaviaApplication.isTablet() ? "Tablet" : "Phone");
					Tracker.screenParams.put("WT.z_store", LorsaviaApplication.isAmazonMarketplace() ? "Amazon"
							: "Google");
				}

				// The screen name fills both the first two arguments, and every call sends the
				// same shared map.
				WebtrendsDataCollector.getInstance().onScreenView(screenName, screenName, "view", screenParams, null);
			}
		}
		catch (IllegalWebtrendsParameterValueException e) {
			Logger.error(TAG, e.getMessage());
		}
	}
}
