/*
 * Turns touches on an image view into drag, pinch-zoom and double-tap zoom by editing a Matrix
 * that is pushed to the zoom image view after each handled event. One-finger events outside zoom
 * mode go first to a GestureDetector, whose handler hands scrolls and flings to the gallery while
 * the image is unzoomed; everything else runs a small DOWN/MOVE/UP state machine. layoutImage must
 * run before touches arrive, since it builds the fit matrix, the bounds rectangles and the scale
 * limit that drag and zoom read. Ending a zoom reloads the bitmap at the zoomed size and sets
 * needsRescale, so the next layoutImage rescales the existing matrices to the new bitmap instead
 * of resetting them.
 */
package com.lorsavia.android.AccountingToday.touch;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.MovingAverage;
import com.lorsavia.android.AccountingToday.service.operation.ImageComposer;
import com.lorsavia.android.AccountingToday.widgets.ImageGallery;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;

public class ZoomTouchListener implements OnTouchListener {

    private static final String TAG = "Touch";

    /**
     * Fling thresholds in event pixels (and pixels per second for velocity), applied by isFling.
     */
    private static final int FLING_X_LIMIT = 120;
    private static final int FLING_Y_LIMIT = 250;
    private static final int FLING_VELOCITY_LIMIT = 200;

    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;

    /**
     * Replaced with new Matrix objects in several places, so a reference obtained earlier from
     * getCurrentMatrix can stop being the one in use.
     */
    private Matrix currentMatrix = new Matrix();
    /**
     * Snapshot taken when a drag or pinch starts. Moves are computed from it plus the total change
     * since then, so errors never accumulate across events.
     */
    Matrix startMatrix = new Matrix();
    Matrix fitMatrix = new Matrix();
    /**
     * Largest allowed matrix scale, recomputed by layoutImage from the target size and the bitmap
     * size.
     */
    float maxScale;
    int touchMode = MODE_NONE;
    int viewWidth;
    int viewHeight;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Only read after zoom mode is entered, which requires it to be above 10.
     */
    float pinchStartDistance = 1.0f;
    /**
     * Bitmap rect mapped through fitMatrix, i.e. where the unzoomed image sits on screen.
     */
    private RectF displayBounds;
    /**
     * The bitmap's own pixel rect, starting at 0,0.
     */
    private RectF imageBounds;
    /**
     * View rect inset by half its shorter side. It shrinks to a line through the view centre, or
     * to a point for a square view.
     */
    private RectF limitBounds;

    private GestureDetector gestureDetector = new GestureDetector(new GestureHandler());

    ImageView imageView;
    WSImageView zoomImageView;
    ImageGallery gallery;

    private boolean isZoomed = false;

    // set while a bitmap reload is pending, so layoutImage() rescales the
    // matrices instead of resetting them
    public boolean needsRescale = false;

    /**
     * Smooths the horizontal scroll distances passed to the gallery and is cleared whenever a
     * gesture ends.
     */
    MovingAverage scrollFilter = new MovingAverage(4);

    final int targetWidth;
    final int targetHeight;

    public ZoomTouchListener(ImageView imageView,
                             WSImageView zoomImageView) {
        super();
        this.imageView = imageView;
        this.zoomImageView = zoomImageView;
        imageView.setOnTouchListener(this);

        // Orientation is read once here. In landscape the two target sides swap and each is cut to
        // three quarters.
        int orientationCode = imageView.getContext().getResources().getConfiguration().orientation;
        if (orientationCode == Configuration.ORIENTATION_PORTRAIT) {
            this.targetWidth = ImageComposer.TARGET_WIDTH;
            this.targetHeight = ImageComposer.TARGET_HEIGHT;
        } else {
            this.targetWidth = (int) (ImageComposer.TARGET_HEIGHT * 0.75);
            this.targetHeight = (int) (ImageComposer.TARGET_WIDTH * 0.75);
        }
    }

    /**
     * Rebinds to another view and builds a fresh detector, which drops any half-recognised
     * gesture; zoomImageView stays the same.
     */
    public void attach(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(new GestureHandler());
    }

    @Override
    public boolean onTouch(View v,
                           MotionEvent androidMotionEvent) {
        MotionEventWrapper event = MotionEventWrapper.create(androidMotionEvent);
        ImageView imageView = (ImageView) v;
        // first see if gestureDetector can handle it
        if (event.getPointerCount() < 2
                && touchMode != MODE_ZOOM
                && gestureDetector.onTouchEvent(androidMotionEvent)) {
            touchMode = MODE_NONE;
            // A fling consumes the gesture's last event, which also ends the averaged scroll.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                scrollFilter.clear();
            }
        } else {
            // Otherwise the event drives the drag/zoom state machine. POINTER_UP falls to default,
            // so zoom mode lasts until the last finger lifts.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startMatrix.set(this.currentMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = MODE_DRAG;
                    break;

                case MotionEvent.ACTION_UP:
                    // At the end of a pinch, a zoomed image is reloaded at its current scale. A
                    // pinch that fell back to unzoomed snaps to the fit matrix and reloads at that
                    // size.
                    if (touchMode == MODE_ZOOM) {
                        if (isZoomed) {
                            reloadBitmap(false, currentMatrix);
                        } else {
                            currentMatrix = new Matrix(fitMatrix);
                            reloadBitmap(true, currentMatrix);
                        }
                    }
                    if (!isZoomed && gallery != null) {
                        gallery.reapplySelection();
                    }
                    touchMode = MODE_NONE;
                    scrollFilter.clear();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Fingers closer than 10 px do not start a zoom, and the earlier mode stays in
                    // effect.
                    pinchStartDistance = spacing(event);
                    if (pinchStartDistance > 10f) {
                        startMatrix.set(this.currentMatrix);
                        computeMidPoint(midPoint, event);
                        touchMode = MODE_ZOOM;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (touchMode == MODE_DRAG) {
                        Matrix previousMatrix = new Matrix(currentMatrix);
                        Matrix test = new Matrix(startMatrix);
                        Logger.debug(TAG, "repositionLinks before: " + test.toString());
                        // Total finger offset since DOWN, applied to the snapshot rather than to
                        // the current matrix.
                        test.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        Logger.debug(TAG, "repositionLinks after: " + test.toString());

                        RectF bounds = new RectF(imageBounds);
                        test.mapRect(bounds);
                        // Offset of the moved image's top-left corner from its fitted position.
                        float deltaX = bounds.left - displayBounds.left;
                        float deltaY = bounds.top - displayBounds.top;

                        // moved out of bounds
                        if (!bounds.intersect(limitBounds)) {
                            // Reverts to the matrix from before this move, not to the start, so
                            // the image halts at the last accepted position. RectF.intersect needs
                            // strict overlap, so the image must still cross the central limit
                            // line.
                            test.set(previousMatrix);
                        } else {
                            // snap back to the fitted position when the offset is small
                            float maxDelta = this.viewWidth * 0.10f;
                            // Example with a 480 px wide view: maxDelta is 48. An offset of 30 is
                            // undone, putting the image back on the fitted position, while an
                            // offset of 60 is zeroed here and kept. Both axes use the width-based
                            // limit.
                            if (Math.abs(deltaX) > maxDelta) deltaX = 0f;
                            if (Math.abs(deltaY) > maxDelta) deltaY = 0f;
                            if (Math.abs(deltaX) > 0f || Math.abs(deltaY) > 0f) {
                                test.postTranslate(-deltaX, -deltaY);
                            }
                        }

                        currentMatrix = test;

                    } else if (touchMode == MODE_ZOOM) {

                        float distance = spacing(event);

                        if (distance > 10f) { // limit zoom so distances not too small
                            // Starts again from the pinch-start snapshot, so scale is the ratio to
                            // the starting spacing: 100 px growing to 150 px gives 1.5.
                            currentMatrix.set(startMatrix);
                            float scale = distance / pinchStartDistance;
                            Matrix testPreviewMatrix = new Matrix(currentMatrix);
                            testPreviewMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                            // limit by actual image and target sizes
                            float[] testMatrixValues = new float[9];
                            testPreviewMatrix.getValues(testMatrixValues);
                            float sx = testMatrixValues[Matrix.MSCALE_X];
                            float sy = testMatrixValues[Matrix.MSCALE_Y];
                            currentMatrix.getValues(testMatrixValues);
                            // currentMatrix now equals startMatrix, so these are the scales at
                            // pinch start, not the fit scales.
                            float fitScaleX = testMatrixValues[Matrix.MSCALE_X];
                            float fitScaleY = testMatrixValues[Matrix.MSCALE_Y];

                            if (sx > maxScale) {
                                // Caps the factor so that start scale times factor equals
                                // maxScale. A start of 1, a maxScale of 3 and a pinch of 4 yield
                                // 3.
                                scale = Math.min(scale, maxScale / fitScaleX);
                                sx = maxScale;
                            }
                            if (sy > maxScale) {
                                scale = Math.min(scale, maxScale / fitScaleY);
                                sy = maxScale;
                            }
                            // Anything at or below 1.1 times the fit scale on either axis falls
                            // back to the fit matrix and unzoomed state. The fit scale is below 1
                            // after a zoomed reload rescaled the matrices.
                            float[] fitValues = new float[9];
                            fitMatrix.getValues(fitValues);
                            if (sy <= 1.1 * fitValues[Matrix.MSCALE_Y] || sx <= 1.1 * fitValues[Matrix.MSCALE_X]) {
                                resetToFit(imageView);
                            } else {
                                // Scales about the midpoint captured when the second finger went
                                // down, not the current midpoint.
                                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                setZoomed(true);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }


            // always reset matrix from current
            zoomImageView.setImageMatrix(currentMatrix);
            Logger.debug(TAG, "repositionLinks matrix: " + currentMatrix.toString());

            // Fails for a null gallery, so there are no callbacks then. It fires on every handled
            // event, so a listener sees repeated calls, not only transitions; the UP event reports
            // onDragState because the mode is already NONE.
            if (gallery instanceof ZoomListener) {
                if (touchMode == MODE_ZOOM) {
                    if (isZoomed) {
                        gallery.onZoomEnter();
                    } else {
                        gallery.onZoomExit();
                    }
                } else {
                    gallery.onDragState();
                }
            }
        }

        // Claims every event, so the view keeps delivering the rest of each gesture here.
        return true;
    }

    private void resetToFit(ImageView imageView) {
        setZoomed(false);
        // currentMatrix gets a copy, while the view is given fitMatrix itself.
        setCurrentMatrix(new Matrix(fitMatrix));
        zoomImageView.setImageMatrix(fitMatrix);
    }

    private void reloadBitmap(boolean dither,
                              Matrix matrix) {
        // Makes the next layoutImage rescale the matrices instead of refitting.
        needsRescale = true;
        zoomImageView.lastLoadTime = 0;

        // release memory
        System.gc();
        System.gc();

        // load the image at the scaled size
        float[] values = new float[9];
        matrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y];
        int fitWidth = (int) (imageBounds.right - imageBounds.left);
        int fitHeight = (int) (imageBounds.bottom - imageBounds.top);
        // Requested size is the bitmap's own size times the matrix scale: a 400x300 image at scale
        // 2 asks for 800x600.
        int width = (int) (sx * fitWidth), height = (int) (sy * fitHeight);
        zoomImageView.setRecycleOnReplace(true);
        zoomImageView.setMaxWidth(width);
        zoomImageView.setMaxHeight(height);
        zoomImageView.reloadImage(width, height, true);
    }

    @SuppressWarnings("unused")
    private void logEvent(MotionEventWrapper event) {
        String[] events = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int idx = event.getAction();
        int action = idx & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(events[action]);
        if (action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(idx >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getXAt(i));
            sb.append(",").append((int) event.getYAt(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
        sb.append(" mode=").append(touchMode).append(" isZoomed ").append(isZoomed);
        Logger.debug(TAG, sb.toString());
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEventWrapper event) {
        // Stays 0 when the second pointer cannot be read, since the single-pointer wrapper throws
        // for index 1; callers' 10 px check then rejects it. Fingers 3 and 4 px apart on each axis
        // give 5.
        float result = 0;
        try {
            float x = event.getXAt(0) - event.getXAt(1);
            float y = event.getYAt(0) - event.getYAt(1);
            result = FloatMath.sqrt(x * x + y * y);
        } catch (Exception ex) {
            // ignore... getXAt(1) may not exist
        }
        return result;
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void computeMidPoint(PointF point,
                                 MotionEventWrapper event) {
        // No guard: only called after spacing exceeded 10, which shows both pointers were
        // readable.
        float x = (event.getXAt(0) + event.getXAt(1)) / 2;
        float y = (event.getYAt(0) + event.getYAt(1)) / 2;
        point.set(x, y);
    }

    public synchronized void layoutImage(Matrix toFit,
                                         int imageWidth,
                                         int imageHeight,
                                         int viewWidth,
                                         int viewHeight) {

        // Example: a 1200x1600 target with a 400x400 bitmap gives min(3, 4) = 3.
        maxScale = Math.min((float) targetWidth / (float) imageWidth, (float) targetHeight / (float) imageHeight);
        if (needsRescale) {
            // a reloaded bitmap: rescale the matrices to the new image size
            float h = imageBounds.bottom - imageBounds.top;
            float w = imageBounds.right - imageBounds.left;
            float sx = w / (float) imageWidth;
            float sy = h / (float) imageHeight;
            currentMatrix.preScale(sx, sy);
            startMatrix.preScale(sx, sy);
            fitMatrix.preScale(sx, sy);
            // Bounds are rebuilt for the new bitmap size. limitBounds, the view size and the zoom
            // state are left as they were.
            displayBounds = new RectF();
            imageBounds = new RectF(0, 0, imageWidth, imageHeight);
            fitMatrix.mapRect(displayBounds, imageBounds);

            zoomImageView.setImageMatrix(currentMatrix);
            needsRescale = false;

            if (gallery instanceof ZoomListener) {
                gallery.onLayoutChanged();
            }

        } else {
            // A fresh layout copies toFit twice, so later edits to currentMatrix never alter the
            // fit, and it clears zoom and mode.
            currentMatrix = new Matrix(toFit);
            fitMatrix = new Matrix(toFit);
            displayBounds = new RectF();
            imageBounds = new RectF(0, 0, imageWidth, imageHeight);
            fitMatrix.mapRect(displayBounds, imageBounds);
            limitBounds = new RectF(0, 0, viewWidth, viewHeight);
            float limit = (float) Math.min(viewWidth, viewHeight) * 0.5f;
            limitBounds.inset(limit, limit);
            this.viewHeight = viewHeight;
            this.viewWidth = viewWidth;
            setZoomed(false);
            touchMode = MODE_NONE;

            // always reset matrix from current state
            zoomImageView.setImageMatrix(currentMatrix);

            if (gallery instanceof ZoomListener) {
                gallery.onLayoutChanged();
            }

        }
    }

    private void setZoomed(boolean newState) {
        // Callbacks fire only on a change of state, never when the state is set to what it already
        // is.
        if (newState && !isZoomed) {
            isZoomed = newState;
            if (gallery instanceof ZoomListener) {
                gallery.onZoomEnter();
            }
        } else if (!newState && isZoomed) {
            isZoomed = newState;
            if (gallery instanceof ZoomListener) {
                gallery.onZoomExit();
            }
        }
    }

    public static boolean isFling(MotionEvent e1,
                                  MotionEvent e2,
                                  float velocityX) {
        Logger.debug(TAG, "FLING y : " + Math.abs(e1.getY() - e2.getY()));
        Logger.debug(TAG, "FLING x: " + Math.abs(e1.getX() - e2.getX()));
        Logger.debug(TAG, "FLING velocity : " + velocityX);
        // vertical
        if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) && Math.abs(e1.getY() - e2.getY()) > FLING_Y_LIMIT) {
            return false;
        }
        // horizontal
        else if (Math.abs(e1.getX() - e2.getX()) < FLING_X_LIMIT && Math.abs(velocityX) < FLING_VELOCITY_LIMIT) {
            return false;
        } else {
            return true;
        }
    }


    public void setGallery(ImageGallery gallery) {
        this.gallery = gallery;
    }

    public void setCurrentMatrix(Matrix currentMatrix) {
        // Stores the caller's object; later touch handling may edit it in place.
        this.currentMatrix = currentMatrix;
    }

    public Matrix getCurrentMatrix() {
        // Returns the live matrix, not a copy.
        return currentMatrix;
    }

    public Matrix getFitMatrix() {
        return fitMatrix;
    }


    public void setFitMatrix(Matrix fitMatrix) {
        this.fitMatrix = fitMatrix;
    }

    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // return true to stop event processing
            if (isZoomed) {
                // Double-tap while zoomed returns to the fit and reloads the bitmap at the fit
                // size.
                resetToFit(imageView);
                reloadBitmap(true, currentMatrix);
            } else {
                currentMatrix.set(fitMatrix);
                // Orientation is read at tap time here, unlike the target size read in the
                // constructor. The zoom is 2x in portrait or 1.5x in landscape, both capped by
                // maxScale, about the tap point.
                int orientationCode = imageView.getContext().getResources().getConfiguration().orientation;
                if (orientationCode == Configuration.ORIENTATION_PORTRAIT) {
                    float scale = Math.min(2f, maxScale);
                    currentMatrix.postScale(scale, scale, event.getX(), event.getY());
                } else {
                    float scale = Math.min(1.5f, maxScale);
                    currentMatrix.postScale(scale, scale, event.getX(), event.getY());
                }
                // The zoomed matrix is shown at once, before the reload at that scale begins.
                zoomImageView.setImageMatrix(currentMatrix);
                RectF bounds = new RectF(imageBounds);
                currentMatrix.mapRect(bounds);
                reloadBitmap(false, currentMatrix);
                setZoomed(true);
                touchMode = MODE_NONE;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                // Handed to the gallery only outside a pinch, when isFling agrees, and while
                // unzoomed; otherwise, or on any exception, the fling is not consumed.
                if (touchMode != MODE_ZOOM) {
                    if (isFling(e1, e2, velocityX)) {
                        if (!isZoomed) {
                            // release memory
                            System.gc();
                            System.gc();

                            gallery.onFling(e1, e2, velocityX, velocityY);
                            return true;
                        }
                    }
                }
            } catch (Exception ex) {
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (touchMode != MODE_ZOOM) {
                if (!isZoomed) {
                    // Only the horizontal distance is smoothed, and the vertical one is passed
                    // through unchanged.
                    gallery.onScroll(e1, e2, scrollFilter.addAndGetAverage(distanceX), distanceY);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Interface that can be implemented by ImageGallery to be notified of
     * layout changes, or when image is zoomed.
     */
    public interface ZoomListener {
        public void onZoomEnter();

        public void onZoomExit();

        public void onDragState();

        public void onLayoutChanged();
    }

}
