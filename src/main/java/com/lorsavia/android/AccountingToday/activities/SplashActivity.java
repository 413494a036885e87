/*
 * Shows the launch screen and possibly a sponsored image, then opens the tabs and finishes once
 * two conditions hold: the sponsor step is done and the license is checked. The license check runs
 * from onCreate only when the licensing string is "google"; otherwise it counts as passed at once.
 * After the service binds, a sponsored-ad request is queued. Its result posts MSG_SHOW_SPONSOR or
 * MSG_CONTINUE to SplashHandler after a short delay, and a loaded image posts MSG_CONTINUE after a
 * longer one. Both flags meet in finishIfReady, which runs after either one changes.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.helpers.LicenseManager;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.operation2.AdvertisementOperation;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.view.data.response.AdvertisementMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

public class SplashActivity 
    extends LorsaviaActivity
    implements ViewSwitcher.ViewFactory
    , LicenseManager.LicenseCallback
    , ServiceListener
    , ImageLoader {
    
	private static final String TAG = "SplashActivity";
	/**
	 * The short delay precedes the message sent after the ad request. The long one keeps a loaded
	 * sponsor image on screen for 3.5 seconds before MSG_CONTINUE is sent.
	 */
	private static final long DELAY_SHORT_MS = 1000;
	private static final long DELAY_LONG_MS = 3500;
	static final int MSG_CONTINUE = 2;
	static final int MSG_SHOW_SPONSOR = 1;
	private WSImageView splashSwitcher;
	private String imageLink = null;
	/**
	 * Both must be true before finishIfReady leaves the splash screen, whichever becomes true
	 * last.
	 */
	private boolean sponsorDone;
	private boolean licenseChecked;
	private Handler handler = new SplashHandler(this);

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        splashSwitcher = (WSImageView)
            findViewById(R.id.splashswitcher);
        licenseChecked = false;
        sponsorDone = false;
        splashSwitcher.initView(this, null);
        // In landscape, both the switcher and its loading image are fitted to the center.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			splashSwitcher.setScaleType(ImageView.ScaleType.FIT_CENTER);
			((ImageView)splashSwitcher.getLoadingImageView()).
				setScaleType(ImageView.ScaleType.FIT_CENTER);
		}      
        bindLorsaviaService();
        // if auth is 'google', verify that we have a license
        if (getString(R.string.licensing).equalsIgnoreCase("google")) {
            // LicenseManager reports back through this activity's LicenseCallback methods,
            // onProgress for a pass and onComplete for a denial.
            new LicenseManager(this, this).checkLicense();
        } else {
            licenseChecked = true;
        }
    }
    
    
	@Override
    public void onBound() {
        // With this activity as delegate, image loads report to imageLoaded or imageLoadFailed.
        splashSwitcher.setService(service);
        splashSwitcher.setDelegate(this);
        // check for sponsored image
        AdvertisementOperation op =
                AdvertisementOperation.createSponsored(getBaseContext(), service, this);
        // The sponsored-ad request reports back through onFailure or onResult on this activity.
        service.enqueueRequest(op, this);
    }

	
    final void markSponsorDone() {
        sponsorDone = true;
        finishIfReady();
    }
    
    
    private void finishIfReady() {
        if (sponsorDone && licenseChecked) {
            // The switcher is hidden, the tabs opened and the service disconnected before the
            // splash activity finishes.
            splashSwitcher.setVisibility(View.GONE);
            openTabs();
            disconnectService();
            finish();
        }
    }
    
    
    final void showSponsor() {
    	try {
    		// When no image link was received, nothing is loaded here. A failure while loading
    		// ends the sponsor step so the splash does not wait for an image.
    		if (imageLink != null) {
                splashSwitcher.loadUrl(imageLink, true);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "Error adding sponsor view: "
    				+ Logger.stackTraceOf(e));
			markSponsorDone();
		}
    }

	@Override
    public void onFailure(WSBase result, int tokenId) {
    	Logger.info(TAG, "failed service op");
        // A failed ad request skips the sponsor and continues after the short delay.
        Message msg = new Message();
        msg.what = MSG_CONTINUE;
        handler.sendMessageDelayed(msg, DELAY_SHORT_MS);
    }


	@Override
    public void onResult(WSBase result, int tokenId) {
    	Logger.info(TAG, "finished service op");
        if (result instanceof AdvertisementMetadata) {
            AdvertisementMetadata ad = (AdvertisementMetadata) result;
            // A missing link leaves imageLink null, which selects MSG_CONTINUE below.
            if (ad.getImageLink() != null) {
            	imageLink = ad.getImageLink();
            }
        }
        Message msg = new Message();
        if (imageLink != null) {
                msg.what = MSG_SHOW_SPONSOR;
                handler.sendMessageDelayed(msg, DELAY_SHORT_MS);
        } else {
            msg.what = MSG_CONTINUE;
            handler.sendMessageDelayed(msg, DELAY_SHORT_MS);
        }
    }


    @Override
    public View makeView() {
        // Each view made for the switcher is a full-size black image view with centered fitting.
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }
    
    
    @Override
    public void imageLoadFailed(String url, WSImageView i) {
        // A sponsor image that could not be loaded marks the sponsor step done.
        markSponsorDone();
    }
    
    
    @Override
    public void imageLoaded(String url, WSImageView i) {
        // The ad is tracked with the last path segment of its link as its name.
        Tracker.trackViewedAdByEnum(Tracker.AdPlacement.SPONSORED, 
                		 Tracker.ScreenName.LAUNCH, 
                		 StringHelper.lastPathSegment(imageLink), imageLink);
        Message msg = new Message();
        msg.what = MSG_CONTINUE;
        handler.sendMessageDelayed(msg, DELAY_LONG_MS);
    }
    
    
    /**
     * License check passed; finishes the splash screen once the sponsor step is done too.
     */
	@Override
	public void onProgress() {
		// The flag is set before posting, and finishIfReady runs on the UI thread because the
		// license callback may arrive on another thread.
		licenseChecked = true;
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishIfReady();
			}
    	});
	}


	@Override
	public void onComplete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The denial message differs when the app is offline.
        int messageId = isOffline() ?
        		R.string.access_denied_offline : R.string.access_denied;
		builder.setMessage(getString(messageId));
        final SplashActivity splashActivity = this;
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
		        splashActivity.finish();
			}
        });
        builder.setPositiveButton(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK opens a market search for this application's package name and then closes the
                // splash; cancelling the dialog only closes it.
                Uri uri = Uri.parse("market://search?q=pname:" + getApplication().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                splashActivity.finish();
            }
        });
    	// The dialog is shown on the UI thread, since this callback may come from another thread.
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        builder.create().show();	
			}
    	});
	}
	

	@Override
	public boolean onSearchRequested() {
		// Returning true without calling the superclass means no search UI opens from the splash
		// screen.
		return true;
	}

}
