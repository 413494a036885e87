/*
 * Extends Intent with a request type, a ServiceListener, a priority and three flags (enabled,
 * visible, closeOnFinish), all held as plain fields beside the Intent's own extras. Each
 * constructor sets a different subset; the six-argument one delegates to the extras constructor
 * and then overrides the flags.
 */
package com.lorsavia.android.AccountingToday.service;

import android.content.Intent;
import android.os.Bundle;

public class LorsaviaServiceIntent extends Intent {

  public static final int TYPE_PRIMARY = 0;
  public static final int TYPE_SECONDARY = 1;
  public static final String URL_EXTRA = "lorsavia:url";
  private ServiceListener listener;

  /**
   * All three flags start true, so only the six-argument constructor or the setters can turn them
   * off.
   */
  private boolean enabled = true;
  private boolean visible = true;
  private boolean closeOnFinish = true;

  private int requestType;
  /**
   * Stays 0 unless the (listener, type, priority) constructor or setPriority assigns it.
   */
  private int priority;

  public LorsaviaServiceIntent(int type, ServiceListener listener) {
    this.requestType = type;
    this.listener = listener;
  }

  public LorsaviaServiceIntent(int type, ServiceListener listener, Bundle extras) {
    this.requestType = type;
    this.listener = listener;
    this.putExtras(extras);
  }
  
  /**
   * Listener comes first here, and type and priority are both int, so swapping them still
   * compiles.
   */
  public LorsaviaServiceIntent(ServiceListener listener, int type, int priority) {
    this.listener = listener;
    this.requestType = type;
    this.priority = priority;
  }

  public LorsaviaServiceIntent(int type, ServiceListener listener, boolean enabled,
      boolean visible, boolean closeOnFinish, Bundle extras) {
    // Runs the extras constructor first, so type, listener and extras are set before the flags
    // replace their defaults.
    this(type, listener, extras);
    this.enabled = enabled;
    this.visible = visible;
    this.closeOnFinish = closeOnFinish;
  }

  /**
   * Intent.putExtras copies every entry of the bundle, so a key already present takes the newer
   * value.
   */
  public void addExtras(Bundle extras) {
    this.putExtras(extras);
  }

  public ServiceListener getListener() {
    return listener;
  }

  public void setListener(ServiceListener listener) {
    this.listener = listener;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isCloseOnFinish() {
    return closeOnFinish;
  }

  public void setCloseOnFinish(boolean closeOnFinish) {
    this.closeOnFinish = closeOnFinish;
  }

  public int getRequestType() {
    return requestType;
  }

  public void setRequestType(int requestType) {
    this.requestType = requestType;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getPriority() {
    return priority;
  }
}
