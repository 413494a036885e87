/*
 * Shows several image URLs as one composite image. Each URL gets its own ImageComposer request,
 * and all of them report to a single CompoundImageHandler, whose size limits depend on screen
 * orientation. Every request is given an equal share of the width. All enqueued requests are kept
 * so cancelRequest can cancel them together, and loadImage always runs a fresh layout instead of
 * the single-image cache check in the base class.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation.ImageComposer;
import com.lorsavia.android.AccountingToday.service.handler.CompoundImageHandler;

import java.util.ArrayList;
import java.util.Date;

public class WSCompoundImageView extends WSImageView {
    ArrayList<String> imageUrls = new ArrayList<String>();
    ArrayList<ImageComposer> imageRequests = new ArrayList<ImageComposer>();

    /**
     * A null URL goes to the base constructor so its initView only builds the child views and
     * starts no single-image load. The URL list is assigned after super() returns.
     */
    public WSCompoundImageView(Context context, ArrayList<String> urls,
            LorsaviaService service, boolean autoLoad,
            ImageView.ScaleType scaleType, int maxWidth, int maxHeight) {
        super(context, null, service, autoLoad, scaleType, maxWidth, maxHeight);
        this.imageUrls = urls;
    }

    /**
     * The URL is ignored on purpose, so the base class never starts a load of a single URL for
     * this view.
     */
    @Override
    public void initView(Context context, String url) {
        super.initView(context, null);
    }

    @Override
    public void reloadImage(int reqW, int reqH, boolean notifyOnLoad) {
        for (String url : imageUrls) {
            // Pending image requests for every URL are cancelled before the images are requested
            // again.
            service.cancelImageRequests(url);
        }
        layoutImages(reqW, reqH, notifyOnLoad);
    }

    public void layoutImages(int reqW, int reqH, boolean notifyOnLoad) {

        if (imageView == null) {
            prepareImageView(getContext());
        }

        CompoundImageHandler handler = new CompoundImageHandler(this, delegate);

        // In landscape the two caps are swapped: the height is limited by MAX_IMAGE_WIDTH and the
        // width by MAX_IMAGE_HEIGHT.
        int deviceOrientation = this.getContext().getResources().getConfiguration().orientation;
        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            handler.setImageHeight(Math.min(ImageComposer.MAX_IMAGE_HEIGHT, reqH));
            handler.setImageWidth(Math.min(ImageComposer.MAX_IMAGE_WIDTH, reqW));
        } else {
            handler.setImageHeight(Math.min(ImageComposer.MAX_IMAGE_WIDTH, reqH));
            handler.setImageWidth(Math.min(ImageComposer.MAX_IMAGE_HEIGHT, reqW));
        }

        // The capped sizes are stored so relayout() and reload() later reuse them as the requested
        // size.
        this.maxHeight = handler.getImageHeight();
        this.maxWidth = handler.getImageWidth();

        // one request per url, each getting an equal share of the width
        ArrayList<ImageComposer> images = ImageComposer.createOperations(this, service, imageUrls, delegate);
        for (ImageComposer jio : images) {
            jio.setListener(handler);
            jio.maxHeight = handler.getImageHeight();
            // The width is split evenly across the requests; with 3 URLs and a handler width of
            // 900, each request gets 300. An empty list creates no requests, so this division
            // never runs on zero.
            jio.maxWidth = handler.getImageWidth() / images.size();
            jio.notifyOnLoad = notifyOnLoad;
            service.enqueueRequest(jio, getContext());
            imageRequests.add(jio);
        }

        // The timestamp is given to the handler after the requests are queued, and becomes the id
        // of this whole batch.
        lastLoadTime = new Date().getTime();
        handler.requestId = lastLoadTime;
    }

    public void relayout() {
        layoutImages(maxWidth, maxHeight, true);
    }

    public void reload() {
        reloadImage(maxWidth, maxHeight, true);
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * forceFetch is ignored; every load lays the images out again using the current caps.
     */
    @Override
    public void loadImage(boolean forceFetch) {
        relayout();
    }

    /**
     * The base call cancels any single request. The loop then cancels every composite request, and
     * the list is cleared only here.
     */
    @Override
    public void cancelRequest() {
        super.cancelRequest();
        for (int i = 0; i < imageRequests.size(); i++) {
            imageRequests.get(i).cancel();
        }
        imageRequests.clear();
    }
}
