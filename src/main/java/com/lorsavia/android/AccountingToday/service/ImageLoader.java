package com.lorsavia.android.AccountingToday.service;

import com.lorsavia.android.AccountingToday.widgets.WSImageView;

/**
 * Loads the image at url into the given view, or clears it again.
 */
public interface ImageLoader {
  public void loadImage(String url, WSImageView wsImage);
  public void clearImage(String url, WSImageView wsImage);
}
