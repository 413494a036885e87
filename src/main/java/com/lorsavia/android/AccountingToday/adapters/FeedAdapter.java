/*
 * Binds the articles of one feed to a list, one row per article showing only its title from the
 * feed item layout. Count, item and view all read the feed's article list on each call, so a null
 * feed or a null article list gives an empty list. Rows reuse a recycled view by keeping its title
 * TextView in the view's tag.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.cms.data.FeedData;

public class FeedAdapter extends BaseAdapter
{
   Context context;

   FeedData feed;

   public FeedAdapter(Context context, FeedData feed)
   {
      this.context = context;
      this.feed = feed;
   }

   @Override
   public int getCount()
   {
      // Zero when either the feed or its article list is null, so the list shows no rows instead
      // of failing.
      return this.feed != null && this.feed.getArticles() != null ? this.feed
            .getArticles().size() : 0;
   }

   @Override
   public Object getItem(int position)
   {
      // Positions at or past the end of the article list give null instead of an index error.
      return this.feed != null && this.feed.getArticles() != null
            && this.feed.getArticles().size() > position ? this.feed
            .getArticles().get(position) : null;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      View view = convertView;
      // the list item
      if (this.feed != null && feed.getArticles() != null
            && feed.getArticles().size() > position)
      {
         // get the ui elements
         TextView textView;
         if (view == null)
         {
            LayoutInflater inflater = (LayoutInflater) this.context
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.feed_item, null);
            // article title
            textView = (TextView) view.findViewById(R.id.feed_item_view);
            // save view in tag
            view.setTag(textView);
         }
         else
         {
            // A recycled view carries the title TextView itself as its tag, set when it was first
            // inflated, so the view lookup is not repeated.
            textView = (TextView) view.getTag();
         }

         ArticleData article = feed.getArticles().get(position);
         // display the article name
         textView.setText(article.getTitle());
      }
      else
      {
         view = null;
      }
      return view;
   }
}
