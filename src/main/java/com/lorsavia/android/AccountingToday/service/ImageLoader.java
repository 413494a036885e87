package com.lorsavia.android.AccountingToday.service;

import com.lorsavia.android.AccountingToday.widgets.WSImageView;

/**
 * Told when the image at url has loaded into the given view, or could not be loaded.
 */
public interface ImageLoader {
  public void imageLoadFailed(String url, WSImageView wsImage);
  public void imageLoaded(String url, WSImageView wsImage);
}
