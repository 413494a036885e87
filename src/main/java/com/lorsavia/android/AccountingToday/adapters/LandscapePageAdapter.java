package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.widgets.ImageGallery;
import com.lorsavia.android.AccountingToday.widgets.WSCompoundImageView;
import com.lorsavia.webreader.view.data.response.PageMetadata;
import com.lorsavia.webreader.view.data.response.PagesMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one spread per gallery position, with a spacer at each end. A spread lists one or two
 * 1-based page numbers.
 */
public class LandscapePageAdapter extends PageAdapter {

	private static final String tag = "LandscapePageAdapter";
	ArrayList<Integer []> spreads = new ArrayList<Integer[]>();
	
	public LandscapePageAdapter(PagesMetadata metadata, Context context, LorsaviaService client, int spacing, ImageGallery gallery, 
			int width, int height) {
		super(metadata, context, client, spacing, gallery, width, height);	
		
		// Each spread's last page number is taken as the 0-based index of the next spread's first
		// page. With spreads [1], [2,3], [4,5], i goes 0, 1, 3, 5. A spread whose last number is
		// not greater than i would stop the loop from advancing.
		Integer [] spread;
		
		// the last page number of a spread is the index of the first page of the next one
		for (int i = 0, j = 0; i < this.pages.size(); i = j) {			
			spread = this.pages.get(i).getSpread();
			this.spreads.add(spread);
			j = spread[spread.length -1];
		}
	}		
	
	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public LorsaviaService getService() {
		return this.service;
	}

	@Override
	public void setService(LorsaviaService service) {
		this.service = service;
	}	
	
	/**
	 * Returns the first page number of the spread, or -1 for a spacer.
	 */
	@Override
	public int getPageNumberAt(int position) {		
		return position == 0 || position > this.spreads.size() ? -1 : this.spreads.get(position - 1)[0];
	}
	
	@Override
	public int getPagePosition(int pageNumber) {		 
		// start at the spread where the page is expected
		int target = (int)Math.floor(pageNumber / 2);
		int spreadIndex = Math.min(this.spreads.size() - 1, target); 
		
		Integer [] spread;
		
		// check center position page
		spread = this.spreads.get(spreadIndex);
		for (int i = 0; i < spread.length; i++) {
			if (spread[i] == pageNumber) {
				// found, no search required, this is the spread index value to return
				return spreadIndex + 1; 
			}
		}
		
		// scan down from the spread after the expected one
		for (int i = Math.min(this.spreads.size() - 1, spreadIndex + 1); i >= 0; i--) {
			// Scans from the spread after the expected one down to spread 0, skipping the spread
			// already checked.
			if (i != spreadIndex) {
				spread = this.spreads.get(i);
				for (int j = 0; j < spread.length; j++) {
					if (spread[j] == pageNumber) {
						// found, this is the spread index value to return					
						return i + 1; 
					}
				}
			}
		}
		
		// scan up through the remaining spreads
		for (int i = spreadIndex + 2; i < this.spreads.size(); i++) {
			spread = this.spreads.get(i);
			for (int j = 0; j < spread.length; j++) {
				if (spread[j] == pageNumber) {
					// found, this is the spread index value to return
					return i + 1; 
				}
			}
		}
		
		// page was not found
		return 0;
	}
	
	@Override
	public int getCount() {		
		// include spreads plus 1 spacer at the beginning and at the end
		return this.spreads == null ? 0 : this.spreads.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// need to translate the item to the actual index value (where 0 is a spacer)
		return this.spreads == null || position == 0 || position > this.spreads.size() ? null : 
			this.spreads.get(position - 1);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}			
	
	@Override
	public List<PageMetadata> getPagesAt(int position) {
		ArrayList<PageMetadata> pagesInSpread = null;
		if (this.spreads != null && position != 0 && position <= this.spreads.size()) {
			Integer [] spread = this.spreads.get(position - 1);
			if (spread.length == 0) {
				//do nothing
			}
			else {
				// Spread values are 1-based page numbers, so each is reduced by one to index
				// pages.
				pagesInSpread = new ArrayList<PageMetadata>(spread.length);
				
				// always add first page
				pagesInSpread.add(this.pages.get(spread[0] - 1));								
			
				if (spread.length > 1) {								
					// only add second page if spread contains 2 pages
					pagesInSpread.add(this.pages.get(spread[1] - 1));
				}
			}
		}		
		
		return pagesInSpread;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		
		if (this.spreads != null) {			
			// get spread by index mapped to the position in the gallery
			Integer [] spread = (Integer[]) getItem(position);
	
			// no page defined means don't show a page, but add space in gallery
			if (spread == null) {
				rowView = new View(getContext());
				rowView.setLayoutParams(new Gallery.LayoutParams(spacerWidth, Gallery.LayoutParams.FILL_PARENT));
			}
			else {
				PageMetadata item1 = this.pages.get(spread[0] - 1);
				PageMetadata item2 = null;
				
				if (spread.length > 1) {								
					// only add second page if spread contains 2 pages
					item2 = this.pages.get(spread[1] - 1);
				}
				
				ArrayList<String> imgUrls = new ArrayList<String>(2);
				imgUrls.add(item1.getImage());
				
				if (item2 != null) {
					imgUrls.add(item2.getImage());
				}
				
				if (convertView == null) {								
					// The page-indexed view cache is indexed by spread here; there are never more
					// spreads than pages, so every spread position fits.
					rowView = this.obtainPageView(position);				
				}
				else {
					rowView = convertView;
				}
				
				PageHolder ph;				
				
				// only create the image view when the row has none yet
				if (!(rowView.getTag() instanceof PageHolder)) {				
					ph = new PageHolder();								
									
					LinearLayout ll = (LinearLayout)rowView;   	
											
					// create image view									
					WSCompoundImageView wiv = new WSCompoundImageView(context, imgUrls, service, true, ImageView.ScaleType.FIT_CENTER, 						
							pageWidth, pageHeight);					
										
					if (context instanceof ImageLoader) {
						wiv.setDelegate((ImageLoader)context);
					}
					
					wiv.setGallery(gallery);
					
					// set size constraints
					wiv.setMinimumHeight(pageHeight);
					wiv.setMinimumWidth(pageWidth);
					
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(pageWidth, pageHeight);
					llp.gravity = Gravity.CENTER;
					wiv.setLayoutParams(llp);
											
					ph.imageView = wiv;
					
					// completed view set into holder
					ll.addView(wiv);
					ll.setTag(ph);
					
					ll.setLayoutParams(new Gallery.LayoutParams(pageWidth, pageHeight));										
					
					wiv.setZoomable(true);
					wiv.setImageUrls(imgUrls);
					wiv.relayout();
				}
				// reusing an existing view
				else {
					ph = (PageHolder)rowView.getTag();
					
					WSCompoundImageView wci = (WSCompoundImageView)ph.imageView; 
					
					ArrayList<String> prevUrls = wci.getImageUrls();
					// The URL lists are compared element by element, and the view is rebuilt only
					// when they differ.
					boolean match = prevUrls != null && prevUrls.size() == imgUrls.size();
					
					if (match) {
						for (int i = 0; i < prevUrls.size(); i++) {
							String url = prevUrls.get(i);
							
							if (!url.equals(imgUrls.get(i))) {
								match = false;
								break;
							}
						}
					}
					
					if (!match) {
						wci.getImageView().setImageBitmap(null);
						wci.reset();
						wci.setZoomable(true);
						wci.setImageUrls(imgUrls);
						wci.relayout();						
					} 					
				}
			}			
		}
		return rowView;
	}	
}
