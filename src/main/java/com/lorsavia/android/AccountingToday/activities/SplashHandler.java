package com.lorsavia.android.AccountingToday.activities;

import android.os.Handler;
import android.os.Message;

/**
 * MSG_SHOW_SPONSOR shows the sponsor and MSG_CONTINUE marks it done; any other value is ignored.
 */
class SplashHandler extends Handler{
  final SplashActivity splash;
  
  SplashHandler( SplashActivity splash ) {
    super();
    this.splash = splash;
  }

  /**
    * {@inheritDoc}
    */
  @Override
  public void handleMessage(Message msg) {
    switch( msg.what ) {
      case SplashActivity.MSG_SHOW_SPONSOR:
          splash.showSponsor();
          break;

      case SplashActivity.MSG_CONTINUE:
          splash.markSponsorDone();
          break;

      default:
          break;
    }
  }
}
