/*
 * Supplies section header views through getSectionView, showing the category string in an
 * actives_section layout and reusing recycled rows through a holder kept as the view's tag.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;

public class ActivesSectionAdapter extends SectionAdapter {

	Context context;
	
	public ActivesSectionAdapter(Context context) {
		this.context = context;
	}
	
	// holder pattern
	static class ActivesSectionHolder {
		TextView textView;		
	}
	
	@Override
	protected View getSectionView(String category, int section, View convertView, ViewGroup parent) {

		
		View rowView = convertView;
		ActivesSectionHolder holder = null;
		
		// A null category yields a null view even when a recycled row was passed in.
		if (category == null) {
			rowView = null;
		}
		else {
			
			if (rowView == null) {

				LayoutInflater li = (LayoutInflater)this.context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				rowView = li.inflate(R.layout.actives_section, null);
				
				TextView tv = (TextView)rowView.findViewById(R.id.feed_section_view);				
				holder = new ActivesSectionHolder();
				holder.textView = tv;
				rowView.setTag(holder);
			}
			else {
				// A recycled row is taken to come from this method, so its tag holds the holder
				// set when it was inflated.
				holder = (ActivesSectionHolder) rowView.getTag();
			}
			holder.textView.setText(category);
		}
				
		return rowView;
	}
}
