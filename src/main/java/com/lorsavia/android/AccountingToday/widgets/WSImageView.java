/*
 * An image view built on a ViewSwitcher with two children: child 0 is a loading view (either a
 * supplied view or a small progress bar) and child 1 is the image view or an "unavailable" text.
 * loadImage first tries a bitmap from ImageComposer's cache; otherwise fetchImage or
 * loadFromNetwork queues an ImageComposer on LorsaviaService and stamps the listener's requestId
 * with lastLoadTime. setBitmap places the bitmap in child 1 and switches to it. For zoomable views
 * it also builds a fit-and-centre matrix for ZoomTouchListener, and it can recycle the bitmap it
 * replaces. reset returns to child 0, clears the bitmap and cancels the pending request. onMeasure
 * keeps the aspect ratio when fitWidth or fitHeight is set.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation.ImageComposer;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.touch.ZoomTouchListener;

import java.lang.ref.WeakReference;
import java.util.Date;

public class WSImageView extends ViewSwitcher {
    /**
     * Text size for the message shown by showUnavailable.
     */
    private static final int TEXT_SIZE = 12;
    
    private static final String LOG_TAG = "WSImageView";
    /**
     * Always placed as child 1. It is set to null by showUnavailable, so the next prepareImageView
     * creates a new one.
     */
    protected ImageView imageView;
    protected String imageUrl;
    private FrameLayout.LayoutParams imageLayoutParams;
    private View loadingImageView;
    private ProgressBar progressBar;
    protected LorsaviaService service;
    protected ImageLoader delegate;
    /**
     * The single outstanding request for this view. cancelRequest cancels it and sets it to null.
     */
    private ImageComposer imageRequest;
    /**
     * Set by setBitmap: true only while a non-null bitmap is shown. onMeasure fits the size only
     * when this is true.
     */
    private boolean loaded = false;
    /**
     * Applied only when prepareImageView creates the image view itself.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    protected boolean autoLoadImage = true;
    private boolean zoomable = false;
    private boolean fitWidth = false;
    private boolean fitHeight = false;
    /**
     * When true, setBitmap recycles the bitmap it replaces unless that bitmap is still held by the
     * ImageComposer cache.
     */
    private boolean recycleOnReplace = false;
    
    /**
     * Size caps for requests and layout. A value of zero or less means no cap in the request.
     */
    protected int maxWidth;
    protected int maxHeight;

    /**
     * Size of the first zoomable bitmap; it is recorded only while originalHeight is still 0.
     */
    public int originalWidth;
    public int originalHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Translation offsets that setBitmap computes to centre or align a scaled bitmap.
     */
    public float adjW = 0.0f;
    public float adjH = 0.0f;
    /**
     * -1 means unset. The scale of the first zoomable bitmap is recorded and never overwritten.
     */
    public float baseScaleX = -1.0f;
    public float baseScaleY = -1.0f;
    /**
     * Refers only to bitmaps passed with reUseAsset false, so bitmaps taken from the cache are
     * never tracked or recycled through this reference.
     */
    WeakReference<Bitmap> bitmapRef;
    private ImageGallery gallery;
    private ZoomTouchListener zoomListener;
    private Matrix imageMatrix;

    /**
     * Millisecond timestamp of the latest enqueued request, copied into the listener's requestId.
     */
    public long lastLoadTime;

    /**
     * initView with a null URL only builds the child views.
     */
    public WSImageView(Context context, AttributeSet attrs, ImageView loadingImage) {
        super(context, attrs);
        this.loadingImageView = loadingImage;

        initView(context, null);
    }
    
    /**
     * This constructor and the next one do not call initView, so the view has no children until a
     * caller sets it up.
     */
    public WSImageView(Context context) {
        super(context);
    }

    public WSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public WSImageView(Context context, ImageView loadingImage, LorsaviaService service,
            ImageLoader delegate) {
        super(context);
        this.loadingImageView = loadingImage;
        this.service = service;
        this.delegate = delegate;
        this.imageUrl = null;
        initView(context, imageUrl);
    }

    public WSImageView(Context context, ImageView loadingImage, String url, ImageView imageView,
            LorsaviaService service) {
        super(context);
        this.imageUrl = url;
        this.imageView = imageView;
        this.loadingImageView = loadingImage;
        this.service = service;
        initView(context, url);
    }

    public WSImageView(Context context, ImageView loadingImage, String url,
            LorsaviaService service) {
        super(context);
        this.imageUrl = url;
        this.loadingImageView = loadingImage;
        this.service = service;
        initView(context, url);
    }

    public WSImageView(Context context, String url, ImageView imageView,
            FrameLayout.LayoutParams imageLayoutParams) {
        super(context);
        this.imageUrl = url;
        this.imageView = imageView;
        this.imageLayoutParams = imageLayoutParams;
        initView(context, url);
    }

    public WSImageView(Context context, String url, ImageView imageView, LorsaviaService service) {
        super(context);
        this.imageUrl = url;
        this.imageView = imageView;
        this.service = service;
        initView(context, url);
    }

    public WSImageView(Context context, String url, LorsaviaService service) {
        super(context);
        this.service = service;
        initView(context, url);
    }

    public WSImageView(Context context, String url, LorsaviaService service, boolean autoLoadImage) {
        super(context);
        this.service = service;
        this.autoLoadImage = autoLoadImage;
        initView(context, url);
    }

    /**
     * The caps are set before initView so that a load started from there already uses them.
     */
    public WSImageView(Context context, String url, LorsaviaService service,
        boolean autoLoadImage, ImageView.ScaleType scaleType, int maxWidth, int maxHeight) {
      super(context);
      this.service = service;
      this.autoLoadImage = autoLoadImage;
      this.scaleType = scaleType;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.setMinimumWidth(maxWidth); 
      this.setMinimumHeight(maxHeight);
      
      initView(context, url);
  }

    /**
     * If the view already has children, child 0 becomes the loading view. Otherwise the supplied
     * loading view is added, or a progress bar is added when none was supplied. A non-null URL is
     * then loaded: with autoLoadImage through the cache-aware loadUrl, and without it directly
     * from the network.
     */
    public void initView(Context context, String url) {
        this.imageUrl = url;

        if (getChildCount() == 0) {
            if (loadingImageView != null) {
                addLoadingView(context);
                setInAnimation(AnimationUtils.loadAnimation(this.getContext(),
                        android.R.anim.fade_in));
                setOutAnimation(AnimationUtils.loadAnimation(this.getContext(),
                        android.R.anim.fade_out));
            } else {
                showProgress(context);
            }
        } else {
            setInAnimation(AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in));
            setOutAnimation(AnimationUtils
                    .loadAnimation(this.getContext(), android.R.anim.fade_out));
            loadingImageView = this.getChildAt(0);
        }

        // reset switches back to child 0 and cancels the request before the old bitmap is cleared.
        if (imageView != null) {
            this.reset();
            imageView.setImageBitmap(null);
        }

        if (url != null) {
            if (autoLoadImage) {
                loadUrl(url);
            } else {
                loadFromNetwork(url);
            }
        } 
    }

    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    public void loadUrl(String url, boolean forceFetch) {
        this.imageUrl = url;

        loadImage(forceFetch);
    }

    /**
     * The request skips the cache and goes to the front of the service queue. Caps are applied
     * only when positive, and a cap above the ImageComposer maximum is lowered to that maximum.
     */
    public void loadFromNetwork(String url) {
        cancelRequest();
        imageRequest = ImageComposer.createOperation(this, service, url, delegate);
        if (maxWidth > 0) {
            imageRequest.maxWidth = Math.min(ImageComposer.MAX_IMAGE_WIDTH, maxWidth);
        }

        if (maxHeight > 0) {
            imageRequest.maxHeight = Math.min(ImageComposer.MAX_IMAGE_HEIGHT, maxHeight);
        }

        imageRequest.setUseCache(false);
        lastLoadTime = new Date().getTime();
        imageRequest.getListener().requestId = lastLoadTime;
        service.enqueueRequestFirst(imageRequest, getContext());
    }

    /**
     * A cached bitmap is used when no caps are set, or when either of its sides reaches its cap.
     * With caps 200x100, a 200x50 bitmap is used because its width matches, while a 150x80 bitmap
     * leads to a fetch.
     */
    public void loadImage(boolean forceFetch) {

        if (imageView == null) {
            prepareImageView(getContext());
        }

        Bitmap bitmap = ImageComposer.getCachedBitmap(imageUrl, service, maxWidth, maxHeight);
        if (bitmap != null && !bitmap.isRecycled()
                && ((maxWidth <= 0 && maxHeight <= 0) || (bitmap.getWidth() >= maxWidth || bitmap.getHeight() >= maxHeight))) {
            setBitmap(bitmap, true);
            if (getDisplayedChild() == 0) {
                showNext();
            }
        } else {
            fetchImage(forceFetch, maxWidth, maxHeight, true);
        }
    }

    /**
     * The previous request is cancelled first, so only one stays outstanding. Without a service,
     * the request is built but never queued and lastLoadTime stays unchanged.
     */
    private void fetchImage(boolean forceFetch, int reqW, int reqH, boolean notifyOnLoad) {
        cancelRequest();
        imageRequest = ImageComposer.createOperation(this, service, imageUrl, delegate);
        // A requested size of zero or less leaves the request's own default size untouched.
        if (reqW > 0) {
            imageRequest.maxWidth = Math.min(ImageComposer.MAX_IMAGE_WIDTH, reqW);
        }
        
        if (reqH > 0) {
            imageRequest.maxHeight = Math.min(ImageComposer.MAX_IMAGE_HEIGHT, reqH);
        }
        
        imageRequest.setForceFetch(forceFetch);
        imageRequest.notifyOnLoad = notifyOnLoad;
        if (service != null) {
            lastLoadTime = new Date().getTime();
            imageRequest.getListener().requestId = lastLoadTime;
            service.enqueueRequest(imageRequest, getContext());
        }
    }
    
    /**
     * Every request the service holds for this URL is cancelled, not just this view's own request.
     * The cache is only checked when notifyOnLoad is set. The lookup uses the stored caps, but a
     * bitmap is used only if one side exactly equals the requested size: with a request of
     * 300x200, a cached bitmap of 300x150 is used.
     */
    public void reloadImage(int reqW, int reqH, boolean notifyOnLoad) {
        service.cancelImageRequests(imageUrl);

        boolean shouldFetch = true;
        if (notifyOnLoad) {
            Bitmap bitmap = ImageComposer.getCachedBitmap(imageUrl, service, maxWidth, maxHeight);
            if (bitmap != null && !bitmap.isRecycled()
                    && (bitmap.getWidth() == reqW || bitmap.getHeight() == reqH)) { // check
                // on
                // sizes
                setBitmap(bitmap, notifyOnLoad);
                if (getDisplayedChild() == 0)
                {
                    showNext();
                }
                shouldFetch = false;
            }
        }

        if (shouldFetch) {
            fetchImage(false, reqW, reqH, notifyOnLoad);
        }
    }

    /**
     * Inserted at index 0 as a 20x20 centred indeterminate spinner.
     */
    private void showProgress(Context context) {
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(20, 20);
        params.gravity = Gravity.CENTER;
        this.addView(progressBar, 0, params);
    }

    /**
     * Any child 1 (an earlier image or the unavailable text) is removed and the image view is
     * added again. Layout params come from the caps only when both are positive; otherwise the
     * view uses wrap_content.
     */
    protected void prepareImageView(Context context) {
        if (this.getChildCount() > 1) {
            this.removeViewAt(1);
        }

        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(scaleType);
        }

        if (imageLayoutParams == null) {
            if (maxHeight > 0 && maxWidth > 0) {
                imageLayoutParams = new FrameLayout.LayoutParams(maxWidth, maxHeight);
            } else {
                imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            imageLayoutParams.gravity = Gravity.CENTER;
        }

        if (maxHeight > 0) {
            imageView.setMinimumHeight(maxHeight); 
        }

        if (maxWidth > 0) {
            imageView.setMinimumWidth(maxWidth); 
        }

        // Index 1 only exists after child 0, so the loading view is added first when the switcher
        // is empty.
        if (this.getChildCount() == 0) {
            addLoadingView(context);
        }
        
        this.addView(imageView, 1, this.imageLayoutParams);

    }

    private void addLoadingView(Context context) {
        // Without image params the loading view gets 50x50 params of its own; the image keeps its
        // bounds or wrap_content.
        FrameLayout.LayoutParams loadingParams = imageLayoutParams;
        if (loadingParams == null) {
            loadingParams = new FrameLayout.LayoutParams(50, 50);
            loadingParams.gravity = Gravity.CENTER;
        }

        this.addView(loadingImageView, 0, loadingParams);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public LayoutParams getImageLayoutParams() {
        return imageLayoutParams;
    }

    public void setImageLayoutParams(LayoutParams imageLayoutParams) {
        this.imageLayoutParams = imageLayoutParams;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setLoadingImageView(ImageView loadingImageView) {
        this.loadingImageView = loadingImageView;
    }

    public View getLoadingImageView() {
        return loadingImageView;
    }

    public LorsaviaService getService() {
        return service;
    }

    public void setService(LorsaviaService service) {
        this.service = service;
    }

    public void setDelegate(ImageLoader delegate) {
        this.delegate = delegate;
    }

    public ImageLoader getDelegate() {
        return delegate;
    }

    public void setAutoLoadImage(boolean autoLoadImage) {
        this.autoLoadImage = autoLoadImage;
    }

    public boolean isAutoLoadImage() {
        return autoLoadImage;
    }

    /**
     * Recycles the image view's drawing cache, clears its bitmap and cancels the pending request
     * before the normal finalisation.
     */
    @Override
    protected void finalize() throws Throwable {
        if (imageView != null && imageView.getDrawingCache() != null) {
            imageView.getDrawingCache().recycle();
        }
        if (imageView != null && imageView.getDrawable() != null) {
            imageView.setImageBitmap(null);
        }

        cancelRequest();
        super.finalize();
    }

    /**
     * The child image view's cache bitmap is recycled along with this view's own drawing cache.
     */
    @Override
    public void destroyDrawingCache() {
        if (imageView != null && imageView.getDrawingCache() != null) {
            imageView.getDrawingCache().recycle();
        }
        super.destroyDrawingCache();
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * With fitWidth, the width follows the measured height. For a 400x200 drawable and a height of
     * 300, the width is ceil(300*400/200) = 600. With fitHeight and a width of 300, the height is
     * ceil(300*200/400) = 150. The image view's minimum and maximum are set to the same size so it
     * fills exactly that box.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// resize image once it is loaded to fit width or height of parent
		Drawable d= (imageView == null) ? null : imageView.getDrawable();
		if (loaded && (fitWidth || fitHeight) && (d != null)) {
			int fitSz;
			if (fitWidth) {
				fitSz= MeasureSpec.getSize(heightMeasureSpec);
				fitSz= (int) Math.ceil((float)fitSz * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
			} else {
				fitSz= MeasureSpec.getSize(widthMeasureSpec);
				fitSz= (int) Math.ceil((float)fitSz * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
			}
			setMeasuredDimension((fitWidth ? fitSz : MeasureSpec.getSize(widthMeasureSpec)),
									(fitWidth ? MeasureSpec.getSize(heightMeasureSpec) : fitSz));			

			// set minimum and maximum size of the image view
			imageView.setMinimumWidth(fitWidth ? fitSz : MeasureSpec.getSize(widthMeasureSpec));
			imageView.setMinimumHeight(fitWidth ? MeasureSpec.getSize(heightMeasureSpec) : fitSz);
			imageView.setMaxWidth(fitWidth ? fitSz : MeasureSpec.getSize(widthMeasureSpec));
			imageView.setMaxHeight(fitWidth ? MeasureSpec.getSize(heightMeasureSpec) : fitSz);
		}
	}

    /**
     * Removes the bitmap from the attached ImageView and destroys the drawing cache.
     */
    public void clearImage() {
        if (this.getImageView() != null && this.getImageView().getDrawable() != null) {
            this.getImageView().setImageBitmap(null);
        }
        this.destroyDrawingCache();
    }
    
    /**
     * super.reset() is ViewSwitcher's reset, which hides the children and makes the next switch
     * behave like the first one; calling it directly avoids re-entering the overriding reset().
     * The touch listener is removed here and is attached again by the next zoomable setBitmap.
     */
    public void resetInternal(boolean recycleBitmap) {
        super.reset();
        // setBitmap(null) clears bitmapRef, so the bitmap to recycle is taken first.
        WeakReference<Bitmap> shownRef = bitmapRef;

        this.setDisplayedChild(0);
        this.setBitmap(null, false);
        this.getImageView().setOnTouchListener(null);
        this.cancelRequest();
        
        // The cache entry is removed before the bitmap is recycled, so later cache lookups with
        // the same caps no longer return it.
        if (recycleBitmap && shownRef != null) {
            Bitmap b = shownRef.get();
            if (b != null) {
                ImageComposer.removeCachedBitmap(imageUrl, service, this.maxWidth, this.maxHeight);
                b.recycle();
            }
        }
    }

    /**
     * Cancel any pending image request and clear the displayed image.
     */
    @Override
    public void reset() {
        // Keeps the bitmap: it is only detached, not recycled.
        resetInternal(false);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public boolean isZoomable() {
        return this.zoomable;
    }

    /*
     * Adjust the scale and translation so the bitmap fits within maxWidth and maxHeight.
     * If the bmp type differs from the imageview type, the image needs to be scaled and translated
     * to display properly.
     */
    public void setBitmap(Bitmap bitmap, boolean reUseAsset) {
        // The zoom listener below needs the image view, and an image view that was handed in
        // becomes child 1 here.
        if (imageView == null || imageView.getParent() == null) {
            prepareImageView(getContext());
        }

        if (zoomable && maxWidth > 0 && maxHeight > 0 && bitmap != null) {
            Matrix matrix = new Matrix();

            float scaleX = 1;
            float scaleY = 1;
            // The offsets of an earlier bitmap do not apply to this one.
            adjW = 0;
            adjH = 0;

            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            float scaleXReq = (float) maxWidth / bitmapWidth;
            float scaleYReq = (float) maxHeight / bitmapHeight;

            // Width-limited case. With caps 400x300 and an 800x400 bitmap, scaleXReq is 0.5 and
            // scaleYReq is 0.75. The scaled height (400*400)/800 is 200, scaleY is 0.5, and adjH
            // is (300-200)/2 = 50. The scaled size is computed in int arithmetic, so fractions are
            // cut off.
            if ((scaleXReq < scaleYReq)) {
                scaleX = scaleXReq;

                float bitmapHeightMod = (maxWidth * bitmapHeight) / bitmapWidth;

                scaleY = (bitmapHeightMod) / bitmapHeight; // The scale Y ratio of
                // original height to modified
                // height

                if (bitmapHeightMod < maxHeight) // then the height of the
                    // transformed bitmap is < required
                    // height, so we need to vertically
                    // translate it down
                {
                    adjH = ((float) (maxHeight - bitmapHeightMod)) / 2;
                }
            } else {
                scaleY = scaleYReq;
                float bitmapWidthMod = (maxHeight * bitmapWidth) / bitmapHeight;
                scaleX = (bitmapWidthMod) / bitmapWidth; // The scale X ratio of
                // original width to modified
                // width

                if (bitmapWidthMod < maxWidth)
                // then the width of the transformed bitmap is < required
                // width, so we need to horizontally translate it right
                {
                    if (this.scaleType != null && (this.scaleType == ImageView.ScaleType.FIT_END))
                        adjW = maxWidth - (float) bitmapWidthMod;
                    else if (this.scaleType != null && (this.scaleType == ImageView.ScaleType.FIT_START))
                        adjW = 0;
                    else
                        adjW = ((float) (maxWidth - bitmapWidthMod)) / 2;
                }
            }
            // The bitmap is scaled first and then translated, so the offsets are in scaled pixels.
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(adjW, adjH);

            if (baseScaleX == -1) {
                baseScaleX = scaleX;
                baseScaleY = scaleY;
            }

            if (originalHeight == 0) {
                originalHeight = bitmapHeight;
                originalWidth = bitmapWidth;
            }

            // The first zoomable bitmap creates the listener and switches the image view to MATRIX
            // scaling. Later bitmaps reattach the existing listener.
            if (zoomListener == null) {// init zoom
                zoomListener = new ZoomTouchListener(imageView, this);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            } else {
                // a reset view lost its touch listener
                zoomListener.attach(imageView);
            }
            
            zoomListener.setGallery(gallery);
            zoomListener.layoutImage(matrix, bitmapWidth, bitmapHeight, maxWidth, maxHeight);
        }
        
        imageView.setImageBitmap(bitmap);
        if (bitmap != null && getDisplayedChild() == 0) {
            this.showNext();
        }
        // Switching to child 1 and setting loaded both happen only for a non-null bitmap, so
        // passing null leaves the displayed child unchanged.
        loaded = bitmap != null; 
        // The previous bitmap is recycled only when it differs from the new one and the cache no
        // longer holds it.
        if (bitmap != null && bitmapRef != null && recycleOnReplace) {
            Bitmap b = bitmapRef.get();
            if (b != null && !b.equals(bitmap)) {
                if (!ImageComposer.isCached(imageUrl, service, b, maxWidth, maxHeight)) {
                    b.recycle();
                    Logger.debug(LOG_TAG, "recycling bitmap " + imageUrl);
                }
            }
        }
        if (bitmap != null && !reUseAsset) {
            bitmapRef = new WeakReference<Bitmap>(bitmap);
        } else {
            bitmapRef = null;
        }
    }

    /**
     * Replaces child 1 with a centred text of up to three lines and shows it. The text is sized to
     * the caps when both are positive; its layout width is maxWidth when that is positive.
     */
    public void showUnavailable() {
        TextView tv = new TextView(getContext());
        tv.setText(getContext().getString(R.string.image_unavailable));
        tv.setTextSize(TEXT_SIZE);
        
        if (maxWidth > 0 && maxHeight > 0) {
            tv.setWidth(maxWidth);
            tv.setHeight(maxHeight);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (getMaxWidth() > 0) {
            tv.setMaxWidth(maxWidth);
            params = new FrameLayout.LayoutParams(maxWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(3);

        if (this.getChildCount() > 1) {
            this.removeViewAt(1);
        }

        this.addView(tv, 1);
        this.showNext();
        // A null image view makes the next prepareImageView or setBitmap create a new one and
        // remove this text.
        imageView = null;
    }

    public void setGallery(ImageGallery gallery) {
        this.gallery = gallery;
    }

    public ImageGallery getGallery() {
        return gallery;
    }

    public float getAdjW() {
        return adjW;
    }

    public void setAdjW(float adjW) {
        this.adjW = adjW;
    }

    public float getAdjH() {
        return adjH;
    }

    public void setAdjH(float adjH) {
        this.adjH = adjH;
    }

    /**
     * Returns null when the shown bitmap came from the cache, was cleared, or has been garbage
     * collected.
     */
    public Bitmap getBitmap() {
        if (bitmapRef != null) {
            return bitmapRef.get();
        }
        return null;
    }

    public boolean isRecycleOnReplace() {
        return recycleOnReplace;
    }

    public void setRecycleOnReplace(boolean recylceOnReplace) {
        this.recycleOnReplace = recylceOnReplace;
    }

    public ZoomTouchListener getZoomListener() {
        return zoomListener;
    }

    public void setZoomListener(ZoomTouchListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Matrix copies are stored, so later changes to the caller's matrix do not affect the view.
     */
    public void setImageMatrix(Matrix matrix) {
        if (imageView != null) {
            imageView.setImageMatrix(new Matrix(matrix));
        }
        this.imageMatrix = new Matrix(matrix);
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }
    
    /**
     * Cancels only the single request; WSCompoundImageView extends this to cancel its per-URL
     * requests.
     */
    protected void cancelRequest() {
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
    }

	public boolean isFitWidth() {
		return fitWidth;
	}

	/**
	 * Turning on one fit mode turns off the other, so onMeasure never applies both. Turning one
	 * off leaves the other unchanged.
	 */
	public void setFitWidth(boolean fitWidth) {
		this.fitWidth = fitWidth;

		if (fitWidth) {
			this.fitHeight = false;
		}
	}
	
	public boolean isFitHeight() {
		return fitHeight;
	}

	public void setFitHeight(boolean fitHeight) {
		this.fitHeight = fitHeight;
		
		if (fitHeight) {
			this.fitWidth = false;
		}
	}
}
