/*
 * Supplies section header views that show the category string in a feed_section layout, reusing
 * recycled rows through a holder kept in the view's tag; a null category produces a null view.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;

public class FeedSectionAdapter2 extends SectionAdapter {	
	Context context;
	
	public FeedSectionAdapter2(Context context) {
		this.context = context;
	}	
	
	// holder pattern
	static class FeedSectionHolder {
		TextView textView;		
	}
	
	@Override
	protected View getSectionView(String category, int section, View convertView, ViewGroup parent) {		
		View rowView = convertView;
		FeedSectionHolder fsh = null;
		
		if (category == null) {
			rowView = null;
		}
		else {
			
			if (rowView == null) {

				LayoutInflater li = (LayoutInflater)this.context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent, so no parent layout params are generated and the view
				// is left unattached.
				rowView = li.inflate(R.layout.feed_section, null);
				
				TextView tv = (TextView)rowView.findViewById(R.id.feed_section_view);
				
				fsh = new FeedSectionHolder();
				fsh.textView = tv;
				rowView.setTag(fsh);
			}
			else {
				// Recycled rows already carry the holder set at inflation, so findViewById is not
				// repeated.
				fsh = (FeedSectionHolder) rowView.getTag();
			}
			fsh.textView.setText(category);
		}
				
		return rowView;
	}	
	
}
