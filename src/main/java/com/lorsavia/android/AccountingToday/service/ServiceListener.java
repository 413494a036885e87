package com.lorsavia.android.AccountingToday.service;

import com.lorsavia.webreader.view.data.response.WSBase;

public interface ServiceListener {

  /**
   * Callback for a request that failed: the response is a WSBase whose status is the error key
   * and whose message tells the error, or a response of an unexpected type.
   * 
   * @param responseObject the error or the unexpected response
   * @param requestType the type of the request
   */
  public void onFailure(WSBase responseObject, int requestType);

  /**
   * Callback for the parsed response of a request that succeeded, with the request type.
   */
  public void onResult(WSBase responseObject, int requestType);

  /**
   * Callback for when the service is bound.
   */
  public void onBound();

  /**
   * Callback for when the service is disconnected.
   */
  public void onUnbound();

}
