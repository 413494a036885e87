package com.lorsavia.android.AccountingToday.service;

import com.lorsavia.webreader.view.data.response.WSBase;

public interface ServiceListener {

  /**
   * Callback for the result of the request.
   * 
   * @param responseObject the response
   * @param requestType the type of the request
   */
  public void onResult(WSBase responseObject, int requestType);

  /**
   * Counterpart of onResult for a request that failed, with the response and the request type.
   */
  public void onFailure(WSBase responseObject, int requestType);

  /**
   * Callback for when the service is bound.
   */
  public void onBound();

  /**
   * Callback for when the service is disconnected.
   */
  public void onUnbound();

}
