/*
 * Builds one library cell for a document in one of four layouts chosen by DisplayMode: a cover
 * with its title, a two-button subscribe and sign-in prompt, a one-button subscribe prompt over
 * fanned covers, or a one-button sign-in prompt over fanned covers. The full constructor stores
 * its arguments and then calls bindContent. That method inflates the chosen layout into this view
 * and, when a cover image view and a thumbnail URL were both set, configures the image view and
 * starts it with this view as its ImageLoader delegate. When the image loads, imageLoaded runs
 * updateSashVisibility, which marks the cover as downloaded or purchased. The static
 * getDisplayMode picks the mode from the document's access state and the stored email address, and
 * setDocumentMetadata lets an existing cell switch to another document.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.ecommerce.PurchaseHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.activities.LibraryActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

/**
 * @brief Issue cell for the library.
 * Contains "Subscribe" and "Sign In" buttons for ecommerce mode.
 *
 */
public class IssueView extends LinearLayout implements ImageLoader {
    /**
     * Tag passed to Logger for every message from this class.
     */
    private static final String TAG = "IssueView";

    /**
     * Layout variants for the cell; getDisplayMode picks one and bindContent inflates the matching
     * layout.
     */
    public static enum DisplayMode {
        NORMAL,
        ECOMMERCE,
        ECOMMERCE_SIGNED_IN,
        REF_URL
    }

    // member fields
    private LorsaviaService service;
    /**
     * Cover image view, set by the normal layout or by setImageView; the signed-in and referral
     * layouts set it to null, so bindContent skips image setup for them.
     */
    private WSImageView imageView = null;
    private ImageView sashView = null;
    private boolean autoLoadImage = true;
    /**
     * Used both as the image's maximum height and, with maxWidth, for the image bounds; maxWidth
     * also fixes the width of the cell's list layout params.
     */
    private int maxHeight;
    private int maxWidth;
    /**
     * Stays NORMAL when one of the two short constructors is used, but those bind nothing.
     */
    private DisplayMode displayMode = DisplayMode.NORMAL;
    /**
     * Read and written only by the getOrientation and setOrientation overrides below, which do not
     * call LinearLayout's versions.
     */
    private int orientation;
    private TextView textView;
    private TextView signInTextView;
    private Button subscribeButton;
    /**
     * Set from the metadata by the normal layout and cleared by the other layouts; bindContent
     * starts image loading only when it is non-null.
     */
    private String thumbnailUrl;
    private Button signInButton;

    // private properties
    private DocumentMetadata documentMetadata;

    /**
     * These two constructors bind no content: only the seven-argument constructor calls
     * bindContent, so a cell built this way stays empty.
     */
    public IssueView(final Context context) {
        super(context);
    }

    public IssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every field bindContent reads (metadata, service, image flag, sizes, mode) is assigned
     * before the call at the end, so the order of these assignments matters only in that they all
     * precede it.
     */
    public IssueView(final DisplayMode displayMode, final Context context, final DocumentMetadata documentMetadata, final LorsaviaService service, final boolean autoLoadImage,
            final int maxWidth, final int maxHeight) {
        super(context);

        this.documentMetadata = documentMetadata;
        this.service = service;
        this.autoLoadImage = autoLoadImage;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.displayMode = displayMode;

        bindContent();
    }

    /**
     * Returns the value last given to setOrientation; LinearLayout's own orientation setting is
     * not consulted or changed by this pair.
     */
    @Override
    public int getOrientation() {
        Logger.debug(TAG, "getOrientation: " + orientation);
        return orientation;
    }

    @Override
    public void setOrientation(final int orientation) {
        Logger.debug(TAG, "setOrientation: " + orientation);
        this.orientation = orientation;
    }

    /**
     * With a document present, inflates the layout for displayMode; the NORMAL branch then runs
     * bindNormalCover, which sets the title and thumbnail again from the same metadata. On a newly
     * built cell only the normal layout leaves both imageView and thumbnailUrl non-null, so the
     * image setup below runs only after it.
     */
    private void bindContent() {
        if (documentMetadata != null) {
            final Context context = getContext();

            switch (displayMode) {
                case NORMAL:
                    inflateNormalLayout();
                    bindNormalCover(documentMetadata);
                    break;
                case ECOMMERCE:
                    inflateEcommerceLayout();
                    break;
                case ECOMMERCE_SIGNED_IN:
                    inflateSignedInLayout();
                    break;
                case REF_URL:
                    inflateRefUrlLayout();
                    break;
            }

            // All settings are applied before initView hands the URL to the image view, and this
            // view is registered as its delegate so imageLoaded and imageLoadFailed are called
            // back; autoLoadImage is passed through unchanged.
            if (imageView != null && thumbnailUrl != null) {
                imageView.setMaxWidth(maxWidth);
                imageView.setMaxHeight(maxHeight);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setService(service);
                imageView.setDelegate(this);
                imageView.setAutoLoadImage(autoLoadImage);
                final FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imageView.setImageLayoutParams(imageLayoutParams);
                imageView.setFitHeight(true);
                imageView.initView(context, thumbnailUrl);

                // ensure image is visible
                imageView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Inflates the two-button layout into this view and keeps its two labels and two buttons,
     * which the public getters return. Subscribe starts a purchase of this document with the
     * "subscription" type through PurchaseHelper; sign in opens account management.
     */
    private void inflateEcommerceLayout() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.library_2_button, this);

        textView = (TextView) findViewById(R.id.subscribe_text);
        subscribeButton = (Button) findViewById(R.id.subscribe_button);
        signInTextView = (TextView) findViewById(R.id.sign_in_text);
        signInButton = (Button) findViewById(R.id.sign_in_button);

        final Resources res = getContext().getResources();
        textView.setText(res.getText(R.string.not_a_subscriber_yet));
        subscribeButton.setText(res.getText(R.string.subscribe_button));
        signInTextView.setText(res.getText(R.string.already_a_subscriber));
        signInButton.setText(res.getText(R.string.sign_in));

        // On a fresh cell imageView is still null here; the check covers a view given earlier
        // through setImageView.
        if (imageView != null) {
            imageView.setVisibility(GONE);
        }
        // Clearing the URL makes bindContent skip image loading for this layout.
        thumbnailUrl = null;

        // configure subscribe button
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The hosting context must be a LorsaviaActivity, or the click throws
                // ClassCastException.
                PurchaseHelper.getInstance().purchaseDocument((LorsaviaActivity) getContext(), documentMetadata, "subscription");
            }
        });

        // configure sign in button
        signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only needs a Context, unlike the subscribe click, which casts it.
                AuthenticationHelper.launchManageAccount(getContext());
            }
        });

        // resize layout
        setLayoutParams(new AbsListView.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One-button layout: a fanned-covers image loaded from the application's collection plus a
     * subscribe prompt. imageView and thumbnailUrl are nulled so bindContent configures no cover
     * afterwards. The subscribe click goes through LibraryActivity.startPurchase with the
     * "subscription" type, so here the context must be a LibraryActivity.
     */
    private void inflateSignedInLayout() {
        // inflate layout from XML file
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.library_1_button, this);

        // get view references
        imageView = null;
        thumbnailUrl = null;
        // The fanned-covers view is set up locally and not stored in imageView, so
        // updateSashVisibility and setDocumentMetadata do not act on it.
        final WSImageView fannedImageView = (WSImageView) findViewById(R.id.fanned_covers);
        fannedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fannedImageView.setFitHeight(true);
        fannedImageView.setAutoLoadImage(true);
        fannedImageView.setService(service);
        fannedImageView.setDelegate(this);
        fannedImageView.setAutoLoadImage(true);
        // The context must be a LorsaviaActivity to reach the collection.
        fannedImageView.initView(getContext(), ((LorsaviaActivity) getContext()).getLorsaviaApplication().getCollection().getFannedCoversImage());

        // ensure image is visible
        fannedImageView.setVisibility(VISIBLE);

        textView = (TextView) findViewById(R.id.subscribe_text);
        subscribeButton = (Button) findViewById(R.id.subscribe_button);

        final Resources res = getContext().getResources();
        textView.setText(res.getText(R.string.not_a_subscriber_yet));
        subscribeButton.setText(res.getText(R.string.subscribe_button));

        // configure subscribe button
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((LibraryActivity) getContext()).startPurchase(documentMetadata, "subscription");
            }
        });

        // resize layout
        setLayoutParams(new AbsListView.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Same fanned-covers setup as inflateSignedInLayout, but the label and button read as a
     * sign-in prompt and the click launches login for this document, passing false where the cover
     * click in the normal layout passes true.
     */
    private void inflateRefUrlLayout() {
        // inflate layout from XML file
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.library_1_button, this);

        // get view references
        thumbnailUrl = null;
        imageView = null;
        final WSImageView fannedImageView = (WSImageView) findViewById(R.id.fanned_covers);
        fannedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fannedImageView.setFitHeight(true);
        fannedImageView.setAutoLoadImage(true);
        fannedImageView.setService(service);
        fannedImageView.setDelegate(this);
        fannedImageView.setAutoLoadImage(true);
        fannedImageView.initView(getContext(), ((LorsaviaActivity) getContext()).getLorsaviaApplication().getCollection().getFannedCoversImage());

        // ensure image is visible
        fannedImageView.setVisibility(VISIBLE);

        textView = (TextView) findViewById(R.id.subscribe_text);
        subscribeButton = (Button) findViewById(R.id.subscribe_button);

        final Resources res = getContext().getResources();
        textView.setText(res.getText(R.string.sign_in_text));
        subscribeButton.setText(res.getText(R.string.sign_in));

        // configure subscribe button
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AuthenticationHelper.launchLogin((LorsaviaActivity) getContext(), documentMetadata, false);
            }
        });

        // resize layout
        setLayoutParams(new AbsListView.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates the cover layout, fills the title and thumbnailUrl from the metadata and finds the
     * sash view. A click on the cover launches login when the document is not accessible and
     * otherwise opens its article list.
     */
    private void inflateNormalLayout() {
        // inflate layout from XML file
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.issue_view, this);

        // get view references
        imageView = (WSImageView) findViewById(R.id.issue_view_image);
        textView = (TextView) findViewById(R.id.short_title);

        textView.setText(documentMetadata.getShortTitle());
        thumbnailUrl = documentMetadata.getThumbnailImage();

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The context is cast to LibraryActivity on each click, so the cell must be hosted
                // by one.
                final LibraryActivity context = (LibraryActivity) getContext();
                if (!AuthenticationHelper.isDocumentAccessible(documentMetadata)) {
                    AuthenticationHelper.launchLogin(context, documentMetadata, true);
                } else {
                    // The index is reset before openArticleList runs, so that call sees -1 rather
                    // than a value left by an earlier document.
                    context.getLorsaviaApplication().setDocumentIndex(-1);
                    context.openArticleList(documentMetadata);
                }
            }
        });

        sashView = (ImageView) findViewById(R.id.sash);
        // Right after inflation the image has not been laid out and its width is 0, so this call
        // changes nothing yet. imageLoaded runs it again later.
        updateSashVisibility();

        // resize layout
        setLayoutParams(new AbsListView.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Needs textView from the inflated layout, so it must run after inflateNormalLayout.
     */
    private void bindNormalCover(final DocumentMetadata documentMetadata) {
        textView.setText(documentMetadata.getShortTitle());
        thumbnailUrl = documentMetadata.getThumbnailImage();
        Logger.debug(TAG, "initNormalCover thumbnail: " + documentMetadata.getThumbnailImage());
    }

    /**
     * Fits the drawable's bitmap inside an option-by-option square while keeping the aspect ratio,
     * by taking the smaller scale factor. Example: a 400x600 bitmap with option 300 gives scaleX
     * 0.75 and scaleY 0.5, so scale 0.5 and a 200x300 result. The drawable must be a
     * BitmapDrawable and the view's params RelativeLayout.LayoutParams, or the casts throw.
     */
    private void scaleImage(final ImageView iV, final int option) {
        Logger.debug(TAG, "scaleImage: " + option);
        if (iV != null) {
            final Drawable mDrawable = iV.getDrawable();

            if (mDrawable != null) {
                // Scale Drawable
                final Bitmap bitmapOrg = ((BitmapDrawable) mDrawable).getBitmap();

                final int width = bitmapOrg.getWidth();
                final int height = bitmapOrg.getHeight();

                // The float cast avoids integer division, which would give 0 whenever option is
                // smaller than the bitmap side.
                final float scaleX = ((float) option) / width;
                final float scaleY = ((float) option) / height;

                float scale = 0f;

                if (scaleX <= scaleY) {
                    scale = scaleX;
                } else {
                    scale = scaleY;
                }
                final Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // a bitmap scaled from the original according to
                // the matrix transform
                final Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

                final Drawable newImage = new BitmapDrawable(resizedBitmap);

                // Corrected Image Size
                final int correctedImageWidth = resizedBitmap.getWidth();
                final int correctedImageHeight = resizedBitmap.getHeight();

                iV.setImageDrawable(newImage);

                // Set Params
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iV.getLayoutParams();
                // The view's params are resized to the new bitmap so its bounds match the scaled
                // image exactly.
                params.width = correctedImageWidth;
                params.height = correctedImageHeight;

                iV.setLayoutParams(params);
            }
        }
    }

    @SuppressWarnings("unused")
    private int dpToPx(final int dp) {
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int px = Math.round(dp * density);
        return px;
    }

    /**
     * Acts only once a sash view exists and the cover has a nonzero width, so the early call from
     * inflateNormalLayout is skipped and imageLoaded repeats it. The sash is sized to 60 dp
     * square; a downloaded document gets the downloaded sash, which takes precedence over the
     * purchased one, and any other document has the sash hidden.
     */
    public void updateSashVisibility() {
        if ((sashView != null) && (imageView.getWidth() > 0)) {
            // Converts 60 dp to pixels for this display, e.g. 90 px at density 1.5, truncated by
            // the int cast.
            final int sashDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            final RelativeLayout.LayoutParams sashParams = (RelativeLayout.LayoutParams) sashView.getLayoutParams();
            sashParams.width = sashDimension;
            sashParams.height = sashDimension;

            // The context must be a LorsaviaActivity.
            if (((LorsaviaActivity) getContext()).getLorsaviaApplication().isDownloaded(documentMetadata.getDocumentId())) {
                sashView.setImageResource(R.drawable.sash_downloaded);
                sashView.setLayoutParams(sashParams);
                sashView.setVisibility(View.VISIBLE);
            } else if (AuthenticationHelper.isEcommerceDocument(documentMetadata) && AuthenticationHelper.isDocumentAccessible(documentMetadata)) {
                sashView.setImageResource(R.drawable.sash_purchased);
                sashView.setLayoutParams(sashParams);
                sashView.setVisibility(View.VISIBLE);
            } else {
                sashView.setVisibility(View.GONE);
            }
        }
    }

    public WSImageView getImageView() {
        return imageView;
    }

    public void setService(final LorsaviaService service) {
        this.service = service;
    }

    /**
     * Only logs; the sash is left as it was.
     */
    @Override
    public void imageLoadFailed(final String url, final WSImageView imageView) {
        Logger.error(TAG, "failed to load image: " + url);
    }

    /**
     * Reruns the sash check that did nothing right after inflation, now that the cover may have
     * been laid out with a width.
     */
    @Override
    public void imageLoaded(final String url, final WSImageView imageView) {
        updateSashVisibility();
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getSignInTextView() {
        return signInTextView;
    }

    public Button getSubscribeButton() {
        return subscribeButton;
    }

    public Button getSignInButton() {
        return signInButton;
    }

    public void setTextView(final TextView textView) {
        this.textView = textView;
    }

    public void setSignInTextView(final TextView signInTextView) {
        this.signInTextView = signInTextView;
    }

    public void setSignInButton(final Button signInButton) {
        this.signInButton = signInButton;
    }

    public void setSubscribeButton(final Button subscribeButton) {
        this.subscribeButton = subscribeButton;
    }

    /**
     * Replaces the reference only; the new view is not configured or given this view as its
     * delegate.
     */
    public void setImageView(final WSImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * @return the documentMetadata
     */
    public DocumentMetadata getDocumentMetadata() {
        return documentMetadata;
    }

    /**
     * @param metadata
     *            the documentMetadata to set
     */
    public void setDocumentMetadata(DocumentMetadata metadata) {
        // Does nothing unless a cover image view exists, and ignores the same object, null, or a
        // document without a thumbnail, keeping the old metadata in those cases. Otherwise it
        // stores the new document, reloads the image from its thumbnail URL and updates the title,
        // so textView must be set.
        if (imageView != null) {
            if ((documentMetadata != metadata) && (metadata != null) && (metadata.getThumbnailImage() != null)) {
                documentMetadata = metadata;
                Logger.debug(TAG, "reloading image");
                imageView.loadUrl(metadata.getThumbnailImage());
                textView.setText(documentMetadata.getShortTitle());
            }
        }
    }


    /**
     * Accessible documents always get NORMAL. An inaccessible referrer document gets REF_URL,
     * checked first; an inaccessible ecommerce document gets ECOMMERCE when no email address is
     * stored and ECOMMERCE_SIGNED_IN when one is. An inaccessible document that is neither stays
     * NORMAL; activity is read only in the ecommerce branch.
     */
    public static DisplayMode getDisplayMode(LorsaviaActivity activity, DocumentMetadata metadata) {
        // detect display mode
        DisplayMode mode = DisplayMode.NORMAL;
        if (!AuthenticationHelper.isDocumentAccessible(metadata)) {
            if (AuthenticationHelper.isReferrerDocument(metadata)) {
                // referral layout
                mode = DisplayMode.REF_URL;
            } else if (AuthenticationHelper.isEcommerceDocument(metadata)) {
                // ecommerce layout
                if (!AuthenticationHelper.isDocumentAccessible(metadata)) {
                    // choose layout by whether an email address is known
                    String address = activity.getLorsaviaApplication().getEmailAddress();
                    // An address StringHelper.isEmpty reports as empty selects the two-button
                    // layout with its sign-in button; any other address selects the one-button
                    // subscribe layout.
                    if (StringHelper.isEmpty(address)) {
                        mode = DisplayMode.ECOMMERCE;
                    } else {
                        mode = DisplayMode.ECOMMERCE_SIGNED_IN;
                    }
                }
            }

        }
        return mode;
    }

}
