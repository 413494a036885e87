/*
 * VideoView that keeps its own reference to the MediaController it is given, so callers can show,
 * hide or toggle it, and hides the controller whenever the view's size changes. It also records in
 * touchHandled that a touch reached the view; callers read the flag and reset it with
 * setTouchHandled.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

public class LorsaviaVideoView extends VideoView {

    private MediaController mediaController;
    private boolean touchHandled = false;

    public LorsaviaVideoView(Context context) {
        super(context);
    }

    public LorsaviaVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Delegates to the three-argument constructor with a default style of 0.
     */
    public LorsaviaVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the controller as well as passing it on; onSizeChanged, toggleController and
     * showController use this reference without a null check, so a controller must be set before
     * any of them runs.
     */
    @Override
    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
        mediaController = controller;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setMeasuredDimension(w, h);
        mediaController.hide();
    }

    /**
     * Sets the flag on every touch event, before VideoView handles it; it stays true until
     * setTouchHandled(false).
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        touchHandled = true;
        return super.onTouchEvent(event);
    }


    public boolean isTouchHandled() {
        return touchHandled;
    }


    public void setTouchHandled(boolean touchHandled) {
        this.touchHandled = touchHandled;
    }
    
    /**
     * Shows the controller when hidden and hides it when showing, based on isShowing at the moment
     * of the call.
     */
    public void toggleController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }
    
    public void showController() {
        mediaController.show();
    }
}
