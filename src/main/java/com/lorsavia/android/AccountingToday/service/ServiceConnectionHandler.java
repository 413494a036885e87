/*
 * Relays service connection callbacks into its ServiceBinder's fields, passes the service to the
 * activity when it is a LorsaviaActivity, then tells the binder's listener.
 */
package com.lorsavia.android.AccountingToday.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;

class ServiceConnectionHandler implements ServiceConnection {

  final ServiceBinder owner;

  ServiceConnectionHandler(ServiceBinder owner) {
    this.owner = owner;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service) {
    // Expects the LocalBinder that LorsaviaService.onBind returns.
    owner.service = ((LorsaviaService.LocalBinder) service).getService();

    if (owner.service != null) {
      owner.bound = true;
    }

    if (owner.activity instanceof LorsaviaActivity) {
      ((LorsaviaActivity) owner.activity).setService(owner.service);
    }
    // Needs a non-null listener, which the one-argument ServiceBinder constructor sets only for
    // activities implementing ServiceListener.
    owner.listener.onBound();
  }

  @Override
  public void onServiceDisconnected(ComponentName className) {
    owner.service = null;
    if (owner.activity instanceof LorsaviaActivity) {
      ((LorsaviaActivity) owner.activity).setService(null);
    }
    owner.listener.onUnbound();
  }

}
