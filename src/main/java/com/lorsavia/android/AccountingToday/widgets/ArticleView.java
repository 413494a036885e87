package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lorsavia.android.AccountingToday.activities.ArticleActivity;

/**
 * ArticleView is a simple extension of a WebView that enables gesture detection,
 * in particular the ability to "fling" to move to the next or previous article.
 */
public class ArticleView extends WebView implements GestureDetector.OnGestureListener {
	private static final String TAG = "ArticleView";
	
	private GestureDetector gestureDetector = null;
	private final float flingThreshold = 5;
	private boolean listenForFlings = true;
	
	public ArticleView(Context context) {
		super(context);
		initGestureDetector();
	}

	public ArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector();
	}

	
	public ArticleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector();
	}

	public void initGestureDetector() {		
		gestureDetector = new GestureDetector(getContext(), this);
	}
		
	/**
	 * With flings disabled the WebView handles touches alone. Otherwise the detector sees each
	 * event first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		
		if (!listenForFlings) {
			handled = super.onTouchEvent(event); 
		}
		else {
			boolean gestureDetectorHandled = false;
			
			//the detector may throw a NullPointerException; it is ignored
			try {
				gestureDetectorHandled = gestureDetector.onTouchEvent(event);
			}
			catch (NullPointerException npe) {
			}						
						
			// The || short-circuits, so an event the detector consumes, such as a recognised
			// fling, is not passed to the WebView.
			if (gestureDetectorHandled || super.onTouchEvent(event)) {
				handled = true;
			}
		}
		
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		//can't depend on MotionEvents being non-null
		
		boolean handled = false;
		
		if (listenForFlings && e1 != null && e2 != null) {
			float xDiff = e2.getX() - e1.getX();
			float yDiff = e2.getY() - e1.getY();
	
	        // Horizontal movement must exceed 5 px and be at least the vertical movement. For
	        // example, xDiff -120 with yDiff 40 advances through showNextArticle, and a rightward swipe
	        // goes to the previous article.
	        if (Math.abs(xDiff) > flingThreshold && Math.abs(xDiff) >= Math.abs(yDiff)) {
	        	// The view must be hosted by an ArticleActivity, or this cast throws.
	        	ArticleActivity a = (ArticleActivity) getContext();
	            if (xDiff > 0) {
	            	a.showPreviousArticle();
	            } else { 
	              	a.showNextArticle();
	            }
	       
	         	handled = true;
	        }
		}
		
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean isListenForFlings() {
		return listenForFlings;
	}

	public void setListenForFlings(boolean listenForFlings) {
		this.listenForFlings = listenForFlings;
	}

	
}
