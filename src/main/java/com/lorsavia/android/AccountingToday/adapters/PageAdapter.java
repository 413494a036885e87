/*
 * Backs an ImageGallery with a spacer at position 0, pages at positions 1 through n, and a second
 * spacer at n+1. getView fills each page's LinearLayout with one zoomable WSImageView, taking the
 * layout from obtainPageView. obtainPageView caches layouts weakly by page index and clears the
 * images of pages more than windowSize indices from the one requested. Views carry a PageHolder in
 * their tag, and a reused view reloads only when its stored URL differs from the page's, so
 * cleared views reload when they come back.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.widgets.ImageGallery;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.view.data.response.PageMetadata;
import com.lorsavia.webreader.view.data.response.PagesMetadata;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class PageAdapter extends BaseAdapter {

	private static final String tag = "PageAdapter";
	/**
	 * Width in pixels of the blank views at each end of the gallery.
	 */
	protected static final int spacerWidth = 10;
	private static final int preloadDistance = 2;
	/**
	 * Pages within this many indices of the requested one keep their images in obtainPageView.
	 */
	private static final int windowSize = 2;
	protected Context context;
	protected List<PageMetadata> pages;	
	protected LorsaviaService service;
	protected int pageWidth;
	protected int pageHeight;
	protected int spacing;
	/**
	 * One slot per page, indexed by position minus one; weak references let the collector reclaim
	 * views nothing else holds.
	 */
	private WeakReference<View>[] viewCache;
	protected ImageGallery gallery;
	
	/**
	 * Stores references to image views
	 */
	static class PageHolder {
	    WSImageView imageView;	    
	}
	
	public PageAdapter(PagesMetadata metadata, Context context, LorsaviaService service, int spacing,
			   ImageGallery gallery, int pageWidth, int pageHeight) {
		this.context = context;
		this.service = service;
		this.gallery = gallery;
		
		this.pages = metadata.getPages();
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.spacing = spacing;
		
		// Sized once from the page count, so a later change to the list does not resize the cache.
		this.viewCache = new WeakReference[this.pages.size()];
	}

	/**
	 * With five pages the count is 7, and positions 0 and 6 are the spacers.
	 */
	@Override
	public int getCount() {		
		// include pages plus 1 spacer at the beginning and at the end
		return this.pages == null ? 0 : this.pages.size() + 2;
	}

	/**
	 * With five pages, position 3 maps to pages.get(2); position 0 and anything past pages.size()
	 * give null, which getView turns into a spacer.
	 */
	@Override
	public Object getItem(int position) {
		// need to translate the item to the actual index value (where 0 is a spacer)
		return this.pages == null || position == 0 || position > this.pages.size() ? null : this.pages.get(position - 1);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		PageMetadata page = (PageMetadata)getItem(position);

		// no page defined means don't show a page, but add space in gallery
		if (page == null) {
			rowView = new View(getContext());
			rowView.setLayoutParams(new Gallery.LayoutParams(spacerWidth, Gallery.LayoutParams.FILL_PARENT));
		}
		else {
			String imgUrl = page.getImage();
			if (convertView == null) {								
				rowView = obtainPageView(position);				
			}
			else {
				rowView = convertView;
			}
			
			PageHolder ph;
			
			// A tag without a PageHolder marks a fresh layout from obtainPageView, so the image
			// view is created and added once per layout.
			if (!(rowView.getTag() instanceof PageHolder)) {				
				ph = new PageHolder();								
								
				LinearLayout ll = (LinearLayout)rowView;
				
				// create image view 
				WSImageView wiv = new WSImageView(context, null, service, false, ImageView.ScaleType.FIT_CENTER, pageWidth, pageHeight);
				
				if (context instanceof ImageLoader) {
					wiv.setDelegate((ImageLoader)context);
				}
				
				ph.imageView = wiv;
				wiv.setGallery(this.gallery);				
				
				// completed view set into holder
				ll.addView(wiv);
				ll.setTag(ph);
				
				ll.setLayoutParams(new Gallery.LayoutParams(pageWidth, pageHeight));				
			
				ph.imageView.setZoomable(true);				
				
				// set size constraints
				ph.imageView.setMinimumWidth(pageWidth);
				ph.imageView.setMinimumHeight(pageHeight);				
				
				wiv.loadUrl(imgUrl);
			}
			// reusing an existing view
			else {
				ph = (PageHolder)rowView.getTag();
				// Comparing URLs avoids reloading a page already shown. A URL set to null by
				// obtainPageView always differs, which forces the reload.
				if (!imgUrl.equals(ph.imageView.getImageUrl())) {
					// Clearing the bitmap first keeps the previous page's image from showing while
					// the new one loads.
					ph.imageView.getImageView().setImageBitmap(null);
					
					ph.imageView.setImageUrl(imgUrl);
					ph.imageView.reset();
					ph.imageView.loadUrl(imgUrl);
				}
			}
			
			// reset zooming
			ph.imageView.setZoomable(true);
		}		
		return rowView;
	}
	
	/**
	 * Callers must pass a position no higher than pages.size(), since the cache index is position
	 * minus one, and position 0 also maps to index 0. For example, position 6 serves index 5;
	 * indices 3 through 7 keep their images and all others are reset.
	 */
	protected View obtainPageView(int position) {
		// adjust position with spacers
		if (position > 0) {
			position--;
		}
		
		View view = null;
		if (this.viewCache[position] != null) {
			view = this.viewCache[position].get();
		}
		
		// not in cache, create new page view
		if (view == null) {
			LinearLayout ll = new LinearLayout(this.context);   
			this.viewCache[position] = new WeakReference<View>(ll);
			
			view = ll;
		}
		
		// release views outside the window around the current position
		int pageIndx = position - windowSize;
		for (int i = 0; i < this.viewCache.length; i++) {
			if (i < (pageIndx >= 0 ? pageIndx : 0) || i > position + windowSize) {
				if (this.viewCache[i] != null) {
					View v = this.viewCache[i].get();
					if (v != null) {
						PageHolder h = (PageHolder)v.getTag();
						// reset and also remove references to images
						if (h != null && h.imageView != null) {
							h.imageView.resetInternal(true);							
							// no URL, so that getView loads the page again when it comes back
							h.imageView.setImageUrl(null);
						}
					}
				}
			}			
		}
		
		return view;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public LorsaviaService getService() {
		return service;
	}

	public void setService(LorsaviaService service) {
		this.service = service;
	}
		
	/**
	 * Returns -1 for spacer positions, otherwise the page number held in that page's metadata.
	 */
	public int getPageNumberAt(int position) {
		return position == 0 || position > this.pages.size() ? -1 : this.pages.get(position - 1).getPageNumber();
	}
	
	/**
	 * Position k shows pages.get(k-1), so returning the number unchanged lines up only when page
	 * numbers run 1, 2, 3 in list order.
	 */
	public int getPagePosition(int pageNumber) {
		return pageNumber;
	}
	
	/**
	 * One page per position here, wrapped in a single-element list, and null for spacers.
	 */
	public List<PageMetadata> getPagesAt(int position) {
		return this.pages == null || position == 0 || position > this.pages.size() ? null :
			Collections.singletonList(this.pages.get(position - 1));
	}
	
	/**
	 * Building the view early also runs the image release in obtainPageView around that position;
	 * without a gallery nothing happens.
	 */
	public void prefetchView(int position) {
		if (this.gallery != null) {
			this.obtainPageView(position);
		}
	}
	
	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
}
