/*
 * Image gallery that moves one item per fling and forwards taps, zoom and pan events to a
 * listener. The listener is the hosting context when it implements ImageGalleryListener, or
 * whatever setDelegate sets later. selectedPosition follows every setSelection call so
 * reapplySelection can restore it. userChangedSelection records that a fling moved the selection
 * until a caller resets it.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.lorsavia.android.AccountingToday.touch.ZoomTouchListener;

public class ImageGallery extends Gallery 
						  implements GestureDetector.OnGestureListener,
						  			 ZoomTouchListener.ZoomListener {
	@SuppressWarnings("unused")
	private static final String TAG = "ImageGallery";
	private ImageGalleryListener delegate;
	private boolean userChangedSelection = false;
	private int selectedPosition;

	public ImageGallery(Context ctx) {
		super(ctx);
		if (ctx instanceof ImageGalleryListener) {
			delegate = (ImageGalleryListener) ctx;
		}
	}

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
		if (context instanceof ImageGalleryListener) {
			delegate = (ImageGalleryListener) context;
		}
    }
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean wasFling = false;
		
		// Gallery's own fling handling receives only the sign of the velocity, as 1 or -1, and the
		// selection is stepped by exactly one item below. A rightward swipe goes back and a
		// leftward one forward, bounded to 0 through getCount() - 1. At either end nothing moves,
		// but the fling is still reported as handled.
		if ((e1 != null) && (e2 != null) && ZoomTouchListener.isFling(e1, e2, velocityX)) {
			super.onFling(e1, e2, velocityX > 0 ? 1.0f : -1.0f, velocityY);		
			
			if (e2.getX() > e1.getX()) {
				if (selectedPosition > 0) {
					selectedPosition--;
					setSelection(selectedPosition);
					userChangedSelection = true;
				}
			}
			else {
				if (selectedPosition < (getCount() - 1)) {
					selectedPosition++;
					setSelection(selectedPosition);
					userChangedSelection = true;
				}
			}
			wasFling = true;
		}
		
		return wasFling;
	}

	/**
	 * Claims every down event instead of running Gallery's own down handling.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (delegate != null)
			return delegate.onTap(e);
		else
			return false;
	}

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
    	super.onScrollChanged(l, t, oldl, oldt);
    }
    
    /**
     * Clears the selected item's image only when that item is a WSImageView.
     */
    public void redrawSelectedView() {
    	View view = getSelectedView();
    	if (view != null && view instanceof WSImageView) {
    		((WSImageView) view).clearImage();
    	}
    }

	public void setDelegate(ImageGalleryListener delegate) {
		this.delegate = delegate;
	}

	public ImageGalleryListener getDelegate() {
		return delegate;
	}

	public interface ImageGalleryListener {
		public void onZoomStarted();
		public void onZoomEnded();
		public void onPanStarted();
		public void onPanEnded();
		public boolean onTap(MotionEvent e);
	}
	/**
	 * Both setSelection overrides record the position, so onFling steps from, and reapplySelection
	 * returns to, the last selection set.
	 */
	@Override
	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
		selectedPosition = position;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		selectedPosition = position;
	}

	public void setUserChangedSelection(boolean userChangedSelection) {
		this.userChangedSelection = userChangedSelection;
	}

	public boolean isUserChangedSelection() {
		return userChangedSelection;
	}

	@Override
	public void onZoomEnter() {
		if (delegate != null)
			delegate.onZoomStarted();
	}

	@Override
	public void onZoomExit() {
		if (delegate != null)
			delegate.onZoomEnded();
	}

	/**
	 * ZoomTouchListener's drag state is reported to the delegate as a pan start, and its layout
	 * change as a pan end.
	 */
	@Override
	public void onDragState() {
		if (delegate != null)
			delegate.onPanStarted();
	}

	@Override
	public void onLayoutChanged() {
		if (delegate != null)
			delegate.onPanEnded();
	}
	
	public void reapplySelection() {
		setSelection(selectedPosition);
	}
}
