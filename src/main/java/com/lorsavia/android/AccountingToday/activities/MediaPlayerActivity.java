/*
 * Full-screen player for a video whose URL, title and page come in through intent extras. onCreate
 * wires the video view to a media controller and three listeners: preparation clears the spinner,
 * an error shows the offline dialog or an error dialog that closes the screen, and completion
 * finishes the activity. Playback starts in onStart from seekPosition, which onPause sets to the
 * current position, so a paused video resumes where it stopped. A tap toggles the controller
 * unless the video view has already handled the touch.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.MediaController;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.widgets.LorsaviaVideoView;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

public class MediaPlayerActivity extends LorsaviaActivity {

  /**
   * Callers supply these keys; onCreate reads them from getExtras and parses the URL into the
   * video URI.
   */
  public static final String EXTRA_URL = "URL";
  public static final String EXTRA_TITLE = "TITLE";
  public static final String EXTRA_PAGE = "PAGE";
  
  private static final String TAG = "MediaPlayerActivity";
  private static final int dialogError = 1;
  // Initiate the Video View
  private LorsaviaVideoView videoView;
  private String url;
  private String title;
  private String page;
  /**
   * Playback position in milliseconds: 0 on the first start and updated by each onPause.
   */
  private int seekPosition;
  private String documentUrl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.debug(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mediaplayer);
    Bundle extras = getIntent().getExtras();
    url = extras.getString(EXTRA_URL);
    title = extras.getString(EXTRA_TITLE);
    page = extras.getString(EXTRA_PAGE);
    DocumentMetadata document = ((LorsaviaApplication) getApplication()).getCurrentDocument();
    if (document != null) {
      documentUrl = document.getUrl();
    }

    setLoading(true);
    videoView = (LorsaviaVideoView) findViewById(R.id.surface);
    MediaController mediaController = new MediaController(this);
    mediaController.setAnchorView(videoView);
    videoView.setMediaController(mediaController);
    videoView.setVideoURI(Uri.parse(url));
    
    seekPosition = 0;

    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        setLoading(false);
        videoView.invalidate();
      }
    });
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.warn(TAG, "Could not play media " + what + " " + extra);
        setLoading(false);
        if (MediaPlayerActivity.this.isOffline()) {
          MediaPlayerActivity.this.showOfflineDialog();
        }
        else {
          showDialog(dialogError);
        }
        // Returning true marks the error as handled, so the completion listener is not called; the
        // dialog, not onCompletion, closes the screen.
        return true;
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG, "Video Completed");
        MediaPlayerActivity.this.finish();
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (videoView != null) {
      // After a configuration change such as a rotation, the controller is shown again 500 ms
      // later on the video view.
      videoView.postDelayed(new Runnable() {
        public void run() {
          videoView.showController();
        }
      }, 500);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    Logger.debug(TAG, "onStart");
    videoView.requestFocus();
    videoView.seekTo(seekPosition);
    videoView.start();
    Tracker.trackVideoPlay(getLorsaviaApplication().getCurrentDocument(), page, null, title, url);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Tracker.stopTimer(this.getClass(), "onPause", false);
    seekPosition = videoView.getCurrentPosition();
    if (videoView != null) {
      videoView.pause();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean ret = super.onTouchEvent(event);
    // A touch the video view has already consumed, or any action other than ACTION_DOWN, only
    // resets the flag; a fresh press toggles the controller and counts as handled.
    if (videoView.isTouchHandled() || event.getAction() != MotionEvent.ACTION_DOWN) {
      videoView.setTouchHandled(false);  // turn off flag
    }
    else {
      videoView.toggleController();
      ret = true;
    }
    return ret;
  }

  @Override
  public Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
    case dialogError:
      // Both cancelling and OK finish the activity, since the video cannot be played.
      dialog = new AlertDialog.Builder(this).setTitle(R.string.video_not_working_title)
        .setMessage(R.string.video_not_working_message)
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            MediaPlayerActivity.this.finish();
          }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            MediaPlayerActivity.this.finish();
          }
        })
        .create();
      break;
    default:
      dialog = super.onCreateDialog(id);
      break;
    }
    return dialog;
  }

  /**
   * The base activity requires these listener callbacks; this screen acts on no service results.
   */
  @Override
  public void onFailure(WSBase payload, int type) {
  }

  @Override
  public void onResult(WSBase payload, int type) {
  }
  
  @Override
  public void onBackPressed() {
    Tracker.stopTimer(this.getClass(), "onBackPressed", true);
    super.onBackPressed();
  }
}
