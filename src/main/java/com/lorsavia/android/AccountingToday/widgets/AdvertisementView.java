/*
 * Shows one in-app banner advertisement as an image and keeps the shared ad list in the
 * application object. An AdvertisementOperation enqueued on the service fetches the ads. onResult
 * stores the list and calls getNewAdvertisement, which takes the next ad and loads its image.
 * imageLoaded then sizes the image to the screen and records a view. The application's browsing
 * mode records whether the list was fetched: onResult sets it for request id 1 and onFailure
 * clears it.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.operation2.AdvertisementOperation;
import com.lorsavia.webreader.view.data.response.AdvertisementMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

public class AdvertisementView extends WSImageView implements ServiceListener, ImageLoader {
	private static final String TAG = "AdvertisementView";
	private int screenWidth;
	private int screenHeight;
	private boolean autoLoadAd = true;
	private AdvertisementMetadata advertisement;
	private String adLocation;
	private LorsaviaApplication appContext;
	private View.OnClickListener clickListener;
	private String adType = "In-App Banner";

	
	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AdvertisementView(Context context, LorsaviaService service) {
		super(context);
		init();
	}

	/**
	 * Runs from both constructors and again from getNewAdvertisement when no ad is available
	 * before a fetch has succeeded. Each call re-reads the screen size and, when a service is
	 * attached, enqueues a fresh fetch whose result arrives in onResult.
	 */
	private void init() {
		Logger.debug(TAG, "init");

		// Screen size is read once here and is not refreshed on rotation. The scale computed in
		// imageLoaded uses these stored values.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	
		Context context = getContext();
		appContext = (LorsaviaApplication) context.getApplicationContext();
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Registering this view lets image loads report back to imageLoaded and imageLoadFailed.
		setDelegate(this);
		setAutoLoadImage(autoLoadAd);
		
		if (getService() != null) {
			AdvertisementOperation op = AdvertisementOperation.createAll(context, getService(), this);	       
			getService().enqueueRequest(op, getContext());
		}
	}
	
	public void setup(String adLocation, LorsaviaService service, final Context context)
	{
		setAdLocation(adLocation);
        setService(service);
        this.initView(context, null);
        // The listener is built once and later setup calls reuse it. It opens the link through
        // the view's own activity.
        if (clickListener == null)
        {
	        clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ad is re-checked at click time because getNewAdvertisement can set it to
					// null after the listener is installed.
					if (v != null && advertisement != null && advertisement.getUrl() != null) {
						String adUrl = ((AdvertisementView) v).getAdvertisement().getUrl();
						
						Tracker.trackClickedAd(Tracker.AdPlacement.INAPP_BANNER.getLabel(), AdvertisementView.this.adLocation, advertisement.getTrackingId(), adUrl);

						// A tab activity opens the link when it hosts the view; any other context
						// is cast to LorsaviaActivity, so the view must live in one of the two.
						if (v.getContext() instanceof LorsaviaTabActivity) {
							((LorsaviaTabActivity) v.getContext()).openLink(adUrl);
						}
						else {
							((LorsaviaActivity) v.getContext()).openLink(adUrl);
						}
					}
				}
	        };
        }
        setOnClickListener(clickListener);
	}
	
	public void configure(LorsaviaService service, Context context)
	{
		this.attachService(service);
	}

	@Override
	public void onBound() {
		Logger.debug(TAG, "serviceConnected");
		getNewAdvertisement();		
	}

	@Override
	public void onUnbound() {
		Logger.debug(TAG, "serviceDisconnected");
	}

	@Override
	public void onFailure(WSBase request, int requestId) {
		Logger.error(TAG, "service operation failed ");
		// Request id 1 is the advertisement fetch; clearing browsing mode makes the next
		// getNewAdvertisement that finds no ad call init and fetch again.
		switch (requestId) {
			case 1:
				appContext.setBrowsingMode(false);
				break;
			default:
				break;
		}		
	}

	@Override
	public void onResult(WSBase request, int requestId) {
		Logger.debug(TAG, "service operation finished " + requestId);
		switch (requestId) {
			case 1:
				// Browsing mode is set before the list is stored, so an empty list makes
				// getNewAdvertisement hide the view instead of looping back into init.
				appContext.setBrowsingMode(true);
				if (request instanceof AdvertisementMetadata) {
					AdvertisementMetadata response = (AdvertisementMetadata) request;
					
					appContext.setAdvertisements(response.getAdvertisements());
					getNewAdvertisement();
				}				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sets the service field inherited from WSImageView and tries to show the next ad at once.
	 */
	public void attachService(LorsaviaService service) {
		this.service = service;
		getNewAdvertisement();
	}

	/**
	 * A null ad with browsing mode off means no fetch has succeeded, so the view hides and init
	 * requests the list. A null ad with browsing mode on means the fetched list gave nothing.
	 */
	public void getNewAdvertisement() {
		Logger.debug(TAG, "getNewAdvertisement");
		
		if (appContext == null && getService() == null) {
			Logger.error(TAG, "No appContext or service");
			return;
		}
		else {
			advertisement = appContext.nextAdvertisement();
			if (advertisement == null && !appContext.isBrowsingMode()) {
				Logger.warn(TAG, "could not get advertisement, calling init");
				this.setVisibility(View.GONE);
				init();
			}
			else if (advertisement == null) {
				Logger.warn(TAG, "Looks like there are no ads configured.");
				this.setVisibility(View.GONE);
			}
			else {
				Logger.debug(TAG, "got new advertisement");
				this.setVisibility(View.VISIBLE);
				
				if (getImageView() != null) {
					// The old bitmap is cleared so the previous banner is not shown while the new
					// image loads.
					getImageView().setImageBitmap(null);
				}
				
				String link = advertisement.getImageLink();
				
				if (link != null && !link.trim().equals("")) {
					loadUrl(advertisement.getImageLink(), true);
				}
				else {
					this.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void imageLoadFailed(String url, WSImageView image) {
		this.setVisibility(View.GONE);
		Logger.error(TAG, "failed to load image: " + url);
	}

	@Override
	public void imageLoaded(String url, WSImageView image) {
		//Need to get screen height and width, if orientation is portrait then use width else use height.
		
		if ((image.getImageView() != null) && (image.getImageView().getDrawable() != null)) {
			int width = image.getImageView().getDrawable().getIntrinsicWidth();
			Configuration c = getResources().getConfiguration();
			// The scale is a screen dimension divided by the image's intrinsic width: in portrait
			// a 720 px wide screen and a 480 px wide image give 1.5. In landscape, an ad whose
			// size mentions landscape keeps the scale already stored in the application.
			if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
				Logger.debug(TAG, "Orientation is vertical");
				float screenScale = (float)screenWidth/width;
				appContext.setScreenScale(screenScale);
			}
			else {
				String size = advertisement.getSize();
				if (size == null || !size.contains("landscape")) {
					float screenScale = (float)screenHeight/width;
					appContext.setScreenScale(screenScale);
				}
			}
			scaleImage();
		}
		
		this.setVisibility(View.VISIBLE);

        // Without a location from setup, the current tab decides the label: tab index 2 is
        // reported as bookmarks and any other tab as library.
        if (adLocation == null) {
			if (appContext.getTabActivity().getTabHost().getCurrentTab() == 2) {
				adLocation = Tracker.ScreenName.BOOKMARKS.getLabel();
			}
			else {
				adLocation = Tracker.ScreenName.LIBRARY.getLabel();
			}
		}

		Tracker.trackViewedAd(Tracker.AdPlacement.INAPP_BANNER.getLabel(), adLocation, advertisement.getTrackingId(), advertisement.getUrl());
		Logger.debug(TAG, "finished loading image: " + url);
	}

	/**
	 * Sizes the image view from the scale stored in the application. With scale 1.5, a 480 by 75
	 * drawable gets 720 by 112, since the cast truncates 112.5. A missing drawable or a scale that
	 * is zero, negative or NaN leaves the layout unchanged.
	 */
	public void scaleImage() {
		if (getImageView() == null || getImageView().getDrawable() == null ||
				!(appContext.getScreenScale() > 0)) {
			Logger.warn(TAG, "couldn't scaleImage");
		}
		else {
			int scaledWidth = (int) (getImageView().getDrawable().getIntrinsicWidth() * appContext.getScreenScale());
			int scaledHeight = (int) (getImageView().getDrawable().getIntrinsicHeight() * appContext.getScreenScale());
			
			getImageView().setLayoutParams(new FrameLayout.LayoutParams(scaledWidth, scaledHeight));					
		}
	}
	
    public AdvertisementMetadata getAdvertisement() {
    	return advertisement;
    }

    public String getAdLocation() {
		return adLocation;
	}

	public void setAdLocation(String adLocation) {
		this.adLocation = adLocation;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}
}
