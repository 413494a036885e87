package com.lorsavia.android.AccountingToday.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceBinder {

  /**
   * listener stays null unless the activity implements ServiceListener, and onServiceConnected
   * then fails when calling onBound.
   */
  public ServiceBinder(Activity activity) {
    this.activity = activity;
    if (activity instanceof ServiceListener) {
      listener = (ServiceListener) activity;
    }
  }

  public ServiceBinder(Activity activity, ServiceListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  /**
   * Activity to bind this handler to.
   */
  Activity activity;

  /**
   * Listener to receive the binding callbacks.
   */
  ServiceListener listener;

  /**
   * Indicates when we have bound to the service.
   */
  boolean bound = false;

  /**
   * The LorsaviaService
   */
  LorsaviaService service;

  /**
   * The connection to the service.
   */
  ServiceConnection connection = new ServiceConnectionHandler(this);

  /**
   * Binds to the service in a separate thread. The onBound callback will be called.
   */
  public void bindToService() {

    // Binding goes through the application context, and unbindFromService uses the same context to
    // match.
    Thread thread = new Thread() {
      @Override
      public void run() {
        activity.getApplicationContext().bindService(new Intent(activity, LorsaviaService.class),
            connection, Context.BIND_AUTO_CREATE);
      }
    };

    thread.start();
  }

  public void unbindFromService() {
    // bound turns true only in onServiceConnected, so calling this before the connection arrives
    // does nothing.
    if (bound) {
      activity.getApplicationContext().unbindService(connection);
      bound = false;
    }
  }

  public boolean isBound() {
    return bound;
  }

  public void setBound(boolean bound) {
    this.bound = bound;
  }

  public LorsaviaService getService() {
    return service;
  }

  public void setService(LorsaviaService service) {
    this.service = service;
  }

}
