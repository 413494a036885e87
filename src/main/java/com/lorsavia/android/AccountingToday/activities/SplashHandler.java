package com.lorsavia.android.AccountingToday.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 shows the sponsor and 2 marks it done; any other value is ignored.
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
      case 1:
          splash.showSponsor();
          break;

      case 2:
          splash.markSponsorDone();
          break;

      default:
          break;
    }
  }
}
