/*
 * Turns a media popup entry into a small icon view with its size, and opens the matching player or
 * module when shown. The constructor classifies the entry with parsePopupType. For modules it
 * builds a WSImageView that loads the close-button image over a shared placeholder bitmap; for
 * video it builds an icon from a drawable. Other entries leave the view null and the size zero.
 * show() re-parses the type from the stored media and dispatches through openPopup to the
 * activity.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.MediaData;

/**
 * Converts a "Popup" to the equivalent view based on the popup type.
 */
public class PopupHelper {
    public static final String TAG = "PopupHelper";

    /**
     * Pixel size of the module button and of its placeholder bitmap.
     */
    public static final int BUTTON_WIDTH = 35;
    public static final int BUTTON_HEIGHT = 31;

    /**
     * VIDEO covers "video" and "h264", MODULE covers "module", and anything else is UNKNOWN.
     */
    public static enum PopupType {
        UNKNOWN, VIDEO, MODULE
    }

    private LorsaviaActivity activity;
    private MediaData media;
    private PopupType popupType;

    private View view;
    private int width;
    private int height;

    public PopupHelper(LorsaviaActivity activity, MediaData popup) {
        this.activity = activity;
        media = popup;
        popupType = parsePopupType(popup.getPopupType(), popup.getModuleType());

        // A module popup without a close-button image gets no view, the same as UNKNOWN.
        if (popupType == PopupType.MODULE && popup.getCloseButtonImage() != null) {

            // The placeholder is static, created on the first module popup and then shared by
            // every instance.
            if (placeholderBitmap == null) {
                placeholderBitmap = Bitmap.createBitmap(BUTTON_WIDTH, BUTTON_HEIGHT,
                        Bitmap.Config.ARGB_4444);
            }
            width = BUTTON_WIDTH;
            height = BUTTON_HEIGHT;
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(placeholderBitmap);
            WSImageView wsImageView = new WSImageView(activity, imageView, popup.getCloseButtonImage(), activity.getService());
            // The placeholder bitmap stays visible until the close-button image has loaded.
            wsImageView.loadUrl(popup.getCloseButtonImage(), false);
            view = wsImageView;
            
        } else if (popupType == PopupType.VIDEO) {
            // Create a video icon
            ImageView iv = new ImageView(activity);

            Drawable drawable = activity.getResources().getDrawable(R.drawable.video_small);
            iv.setImageDrawable(drawable);
            view = iv;

            // The size is taken from the drawable's minimum size rather than from fixed constants.
            width = drawable.getMinimumWidth();
            height = drawable.getMinimumHeight();
        }
    }

    public static PopupType parsePopupType(String popupType, String moduleType) {
        PopupType type = PopupType.UNKNOWN;

        // Matching ignores case, so "H264" or "Video" also give VIDEO; moduleType is not
        // consulted.
        if (popupType.equalsIgnoreCase("video") || popupType.equalsIgnoreCase("h264")) {
            type = PopupType.VIDEO;
        } else if (popupType.equalsIgnoreCase("module")) {
            type = PopupType.MODULE;
        }
        return type;
    }

    public View getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private static Bitmap placeholderBitmap;

    public void show() {
        PopupHelper.openPopup(activity, media);
    }

    public static void openPopup(LorsaviaActivity activity, MediaData media) {
        String popupUrl = media.getUrl();
        String popupTitle = media.getTitle();
        String popupPage = media.getFolioPage();

        PopupType type = parsePopupType(media.getPopupType(), media.getModuleType());

        switch (type) {
        case VIDEO:
            activity.openMediaPlayer(popupUrl, popupTitle, popupPage);
            break;

        case MODULE:
            // The module is opened against the current document's URL, so a current document must
            // be set.
            DocumentMetadata document = activity.getLorsaviaApplication().getCurrentDocument();
            activity.openModule(popupUrl, media.getModuleType(), document.getUrl(), popupPage,
                    media.getTitle());
            break;

        default:
            // Unknown types are only logged; nothing is opened.
            Logger.warn(TAG, "Clicked on an icon that doesn't know how to popup");
        }
    }
}
