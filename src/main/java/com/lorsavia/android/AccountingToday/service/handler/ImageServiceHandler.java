package com.lorsavia.android.AccountingToday.service.handler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;

import java.lang.ref.WeakReference;

/**
 * Handler for image load requests.
 * <p>
 * Note, this holds a WeakReference to the listener. Once a result has been delivered the
 * references to the image view and the listener are dropped.
 * </p>
 */
public class ImageServiceHandler extends BaseServiceHandler {

    private static final String TAG = "ImageServiceHandler";

    /** The listener that the handler will inform of operation results */
    protected WeakReference<ImageLoader> listener;

    /** The image view to load the image into */
    protected WSImageView imageView;

    /**
     * Creates an image service handler.
     *
     * @param imageView the WSImageView to load the image into.
     */
    public ImageServiceHandler(WSImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Creates an image service handler.
     *
     * @param listener the listener for events from this handler.
     */
    public ImageServiceHandler(ImageLoader listener) {
        this.listener = new WeakReference<ImageLoader>(listener);
    }

    /**
     * Creates an image service handler.
     *
     * @param imageView the WSImageView to load the image into.
     * @param listener  the listener for events from this handler.
     */
    public ImageServiceHandler(WSImageView imageView, ImageLoader listener) {
        this.imageView = imageView;
        this.listener = new WeakReference<ImageLoader>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Defaults to failure, so any path that sets no status asks the listener to reload.
        int status = STATUS_FAILURE;
        Bundle message;

        try {
            if (msg.what != 0) {
                return;
            }

            message = msg.getData();

            if (message == null) {
                return;
            }

            // The view now shows a different URL, so this result is dropped. A missing URL key
            // throws here, and the catch returns quietly.
            if (imageView != null && !message.getString(BaseServiceHandler.URL_KEY).equals(
                    imageView.getImageUrl())) {
                return;
            }

            // With no view, the status comes straight from the message. With a view it is decided
            // below from the bitmap.
            if (imageView == null) {
                status = message.getInt(BaseServiceHandler.STATUS_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (imageView != null) {
            try {
                // When both stamps are set and differ, the result belongs to an earlier load and
                // is ignored.
                if (requestId > 0 && imageView.lastLoadTime > 0
                        && imageView.lastLoadTime != requestId) {
                    return;
                }

                Bitmap bitmap = message.getParcelable(BaseServiceHandler.PAYLOAD_KEY);

                // A missing bitmap counts as failure whatever status was reported, which triggers
                // a reload below.
                if (bitmap == null) {
                    status = STATUS_FAILURE;
                } else {
                    status = message.getInt(BaseServiceHandler.STATUS_KEY);
                }

                // try to set the bitmap if it is valid
                if (imageView != null) {
                    if (bitmap == null) {
                        imageView.showUnavailable();
                    } else {
                        imageView.setBitmap(bitmap, message.getBoolean(
                                "com.lorsavia.use.image.cache", true));

                        if (imageView.getDisplayedChild() == 0) {
                            imageView.showNext();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = STATUS_FAILURE;
            }
        }

        try {
            // The loader hears of a success or a failure. Any other status tells it nothing.
            if (status == STATUS_SUCCESS) {
                if (listener != null && listener.get() != null) {
                    listener.get().imageLoaded(message.getString(BaseServiceHandler.URL_KEY),
                            imageView);
                }
            } else if (status == STATUS_FAILURE) {
                if (listener != null && listener.get() != null) {
                    listener.get().imageLoadFailed(message.getString(BaseServiceHandler.URL_KEY),
                            imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // remove reference to allow image view to be gc'ed
        imageView = null;
        listener = null;
    }

    WSImageView getImageView() {
        return imageView;
    }

    /**
     * Set the listener for this handler.
     *
     * @param l the ImageLoader object.
     */
    public void setListener(ImageLoader l) {
        listener = new WeakReference<ImageLoader>(l);
    }

    /**
     * The WeakReference listener object.
     *
     * @return the ImageLoader object. null if no listener hasn't been set or the ref has been
     * cleared.
     */
    public ImageLoader getListener() {
        // Null when no listener was set, the referent was collected, or a delivery has completed.
        return (listener != null) ? listener.get() : null;
    }
}
