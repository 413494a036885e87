/*
 * Builds the saved-article list rows from the given layout, reusing convertView when the list
 * passes one. Each row shows the article's title and teaser, and its thumbnail loads through
 * LorsaviaService within imageWidth×imageHeight scaled by density. A tap hands the whole
 * articleIds and articleOrders arrays to LorsaviaActivity.openArticle, so the opened article can
 * page through the list. The adapter's context must therefore be a LorsaviaActivity.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.cms.data.ArticleData;

import java.util.LinkedList;

/**
 * Rows of the saved articles: title, teaser and thumbnail. A tap opens the article; a long press
 * opens the list's context menu.
 */
public class SavedArticlesAdapter extends ArrayAdapter<ArticleData> {

	private final int resource;
	private final LorsaviaService service;
	private final int imageWidth;
	private final int imageHeight;
	private final float density;
	/**
	 * Not final: the click listeners read this field when tapped, so after setArticleIds every
	 * row, including ones already built, uses the new array.
	 */
	private String[] articleIds;
	private final int[] articleOrders;

	public SavedArticlesAdapter(Context context, int resource, LinkedList<ArticleData> articles,
			LorsaviaService service, int imageWidth, int imageHeight, float density,
			String[] articleIds, int[] articleOrders) {
		super(context, resource, articles);
		this.resource = resource;
		this.service = service;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.density = density;
		this.articleIds = articleIds;
		this.articleOrders = articleOrders;
	}

	public void setArticleIds(String[] articleIds) {
		this.articleIds = articleIds;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		final ArticleData article = getItem(position);
		((TextView) row.findViewById(R.id.article_item_view)).setText(article.getTitle());
		((TextView) row.findViewById(R.id.article_item_view2)).setText(article.getTeaser());

		WSImageView thumbnail = (WSImageView) row.findViewById(R.id.article_item_view3);
		thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
		thumbnail.setService(service);
		thumbnail.setAutoLoadImage(true);
		// Example: an imageWidth of 80 at density 1.5 caps the thumbnail at 120 pixels.
		thumbnail.setMaxWidth(Math.round(imageWidth * density));
		thumbnail.setMaxHeight(Math.round(imageHeight * density));
		thumbnail.initView(getContext(), article.getImageUrl());

		// The listeners are set again on every bind, so a recycled row opens its current article,
		// not the one it last showed.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((LorsaviaActivity) getContext()).openArticle(article.getArticleId(), false,
						articleIds, articleOrders);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Returns true only if the list showed a context menu for this row.
				return parent.showContextMenuForChild(row);
			}
		});
		return row;
	}
}
