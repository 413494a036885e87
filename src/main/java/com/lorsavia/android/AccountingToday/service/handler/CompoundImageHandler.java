/*
 * Combines the bitmaps for all URLs of a compound image view into one picture. Each message
 * carries one URL and its bitmap. Stale, foreign or failed deliveries are dropped, and the first
 * bitmap for each URL is kept in a map. Once the map holds as many bitmaps as the view has URLs,
 * they are merged in the view's URL order, the result is shown and the loader is told. The map is
 * then set to null, so a handler composes at most once.
 */
package com.lorsavia.android.AccountingToday.service.handler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.operation.ImageComposer;
import com.lorsavia.android.AccountingToday.widgets.WSCompoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler for compound images.
 */
public class CompoundImageHandler extends ImageServiceHandler {

    private static final String TAG = "CompoundImageServiceHandler";

    /**
     * One bitmap per URL, keyed by URL; null once the composite has been built.
     */
    private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    /**
     * Output width for the merge; zero or less means the view's maximum width is used.
     */
    private int imageWidth;

    private int imageHeight;

    public CompoundImageHandler(WSCompoundImageView imageView, ImageLoader listener) {
        super(imageView, listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }

        Bundle message = msg.getData();

        // A handler that has built its composite ignores further deliveries.
        if (message == null || bitmaps == null) {
            return;
        }

        String url = message.getString(BaseServiceHandler.URL_KEY);
        ArrayList<String> urls = ((WSCompoundImageView)imageView).getImageUrls();

        if (!urls.contains(url)) {
            return;
        }

        // Drops results from an older request. With requestId 5 and lastLoadTime 7 the message is
        // ignored, while a zero in either skips the check.
        if (requestId > 0 && imageView.lastLoadTime > 0 && imageView.lastLoadTime != requestId) {
            return;
        }

        Bitmap bitmap = message.getParcelable(BaseServiceHandler.PAYLOAD_KEY);

        if (bitmap == null) {
            if (imageView != null) {
                imageView.showUnavailable();
            }

            return;
        }

        int status = message.getInt(BaseServiceHandler.STATUS_KEY);

        // A failure is told to the loader for this URL instead of composing.
        if (status == BaseServiceHandler.STATUS_FAILURE) {
            if (listener != null && listener.get() != null) {
                listener.get().imageLoadFailed(message.getString(BaseServiceHandler.URL_KEY), imageView);
            }

            return;
        }

        // save the bitmap
        if (!bitmaps.containsKey(url)) {
            // A repeated delivery for the same URL keeps the first bitmap, so it does not count
            // twice.
            bitmaps.put(url, bitmap);
        }

        // With three URLs, the first two deliveries stop here and only the third goes on to
        // compose.
        if (bitmaps.size() < urls.size()) {
            return;
        }

        // build the full list of bitmaps
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();

        for (String tmp : urls) {
            bitmap = bitmaps.get(tmp);

            // abort reading full list
            if (bitmap == null) {
                Logger.warn(TAG, "image is missing:" + tmp);

                if (listener != null && listener.get() != null) {
                    listener.get().imageLoadFailed(tmp, imageView);
                }

                return;
            }

            images.add(bitmap);
        }

        if (imageView != null) {
            if (imageWidth <= 0) {
                imageWidth = imageView.getMaxWidth();
            }

            if (imageHeight <= 0) {
                imageHeight = imageView.getMaxHeight();
            }

            Bitmap bmp = ImageComposer.mergeBitmaps(images, imageWidth, imageHeight);

            // Emptying and nulling the map makes every later message stop at the null check above.
            bitmaps.clear();
            bitmaps = null;

            if (bmp == null) {
                imageView.showUnavailable();
            } else {
                imageView.setBitmap(bmp,
                        message.getBoolean("com.lorsavia.use.image.cache", true));

                if (imageView.getDisplayedChild() == 0) {
                    imageView.showNext();
                }
            }
        }

        // Only status 0 reaches the loader here. Bundle.getInt gives 0 when the status key is
        // absent, so such a message counts as a success.
        if (status == BaseServiceHandler.STATUS_SUCCESS) {
            if (listener != null && listener.get() != null) {
                listener.get().imageLoaded(message.getString(BaseServiceHandler.URL_KEY), imageView);
            }
        }
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * A size set before the merge overrides the view's maximum; it is read only once all bitmaps
     * are present.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
