/*
 * Binds FeaturedArticle items to list rows, showing each title with HTML stripped, trimmed and
 * ellipsized at the end. New rows wrap the layout given as textViewResourceId in a LinearLayout,
 * and recycled rows are reused as they are.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.webreader.view.data.FeaturedArticle;

import java.util.List;

public class FeaturedArticleAdapter extends ArrayAdapter<FeaturedArticle> {

	int resourceId;
	List<FeaturedArticle> articles;	
	Context context;
	
	public FeaturedArticleAdapter(Context context, int textViewResourceId, List<FeaturedArticle> objects) {
		super(context, textViewResourceId, objects);
		// Kept so getView can inflate the same layout for every new row.
		this.resourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeaturedArticle fa = this.getItem(position);
		LinearLayout article;
		
		if (convertView == null) {
			article = new LinearLayout(this.getContext());
			LayoutInflater li = (LayoutInflater)this.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is true, so the inflated layout becomes a child of article and article
			// is the view returned. That is why recycled rows can be cast back to LinearLayout.
			li.inflate(this.resourceId, article, true);
		}
		else {
			article = (LinearLayout)convertView;
		}
		
		TextView articleView = (TextView)article.findViewById(R.id.featured_article_title);
		
		// A layout without featured_article_title leaves the row's text unchanged.
		if (articleView != null) {
			articleView.setText(StringHelper.stripHtml(fa.getTitle()).trim());
			articleView.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		return article;
	}
}
