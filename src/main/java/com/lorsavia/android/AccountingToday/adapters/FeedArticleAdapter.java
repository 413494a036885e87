/*
 * Shows a list of articles as rows with a title and a two-line teaser, coloured by whether each
 * article was visited, and opens the article when a row is tapped. For each row, getView reuses or
 * inflates the article item layout and keeps its views in an ArticleViewHolder tag. It then looks
 * up the article's CMS id in the visited cache through the hosting activity's ContentAdapter and
 * strips HTML from the teaser. One shared click listener reads the holder's article id and hands
 * it, with the adapter's array of article ids, to the activity.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.cms.data.ArticleData;

import java.util.LinkedList;

public class FeedArticleAdapter extends BaseAdapter
{
   private static final String TAG = "FeedArticleAdapter";
   
   Context context;

   /**
    * Rows map one-to-one onto this list, and getCount and getItem read it on every call.
    */
   LinkedList<ArticleData> articles;

   View.OnClickListener clickListener = new ArticleClickListener();

   LorsaviaService service;

   int imageWidth;

   int imageHeight;

   /**
    * Passed unchanged to openArticle on every click, alongside the tapped article's id.
    */
   String[] articleIds;

   public FeedArticleAdapter(Context context, LinkedList<ArticleData> articles,
         LorsaviaService service, int imageWidth, int imageHeight, String[] articleIds
         )
   {
      this.context = context;
      this.articles = articles;
      this.service = service;
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;
      this.articleIds = articleIds;
   }

   @Override
   public int getCount()
   {
      return this.articles == null ? 0 : this.articles.size();
   }

   @Override
   public Object getItem(int position)
   {
      return this.articles != null && articles.size() > position ? articles
            .get(position) : null;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      View view = null;
      // the list item
      if (articles != null)
      {
         // get the article
         ArticleData article = (ArticleData) getItem(position);
         if (article == null)
         {
            // Positions past the end of the list yield no view.
            return (view = null);
         }

         TextView titleView = null;
         TextView teaserView = null;
         WSImageView imageView = null;
         ArticleViewHolder holder;
         if (convertView == null)
         {
            // get the ui elements
            LayoutInflater inflater = (LayoutInflater) context
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.article_item, null);
            holder = new ArticleViewHolder();
            // save in holder
            titleView = (TextView) view.findViewById(R.id.article_item_view);
            holder.titleView = titleView;
            teaserView = (TextView) view.findViewById(R.id.article_item_view2);
            holder.teaserView = teaserView;
            imageView = (WSImageView) view
                  .findViewById(R.id.article_item_view3);
            // hide the image view
            imageView.setVisibility(View.GONE);
            holder.imageView = imageView;
            // save view in tag
            view.setTag(holder);
            // add event listener
            view.setOnClickListener(clickListener);
         }
         else
         {
            view = convertView;
            holder = (ArticleViewHolder) view.getTag();
            titleView = holder.titleView;
            teaserView = holder.teaserView;
            imageView = holder.imageView;
         }
         
         ContentAdapter adapter = null;
         Cursor cursor = null;
         try
         {
            long start = System.currentTimeMillis();
            // ensure the cache is open
            adapter = ((LorsaviaActivity) this.context).getAdapter();
            adapter.open();
            // check if this article was visited
            cursor = adapter.fetchVisited(article.getCmsId());
            // A row counts as visited only when the lookup returns a row whose first column equals
            // the article's CMS id. Both branches set the colours explicitly, so a recycled row
            // does not keep the colours of the article it showed before.
            if (cursor != null && cursor.getCount() > 0 && cursor.getString(0).equals(article.getCmsId()))
            {
               // this article was visited already, so make the title a different color
               titleView.setTextColor(this.context.getResources().getColor(R.color.visitedTitle));
               teaserView.setTextColor(this.context.getResources().getColor(R.color.visitedTeaser));
            }
            else
            {
               titleView.setTextColor(this.context.getResources().getColor(R.color.unvisitedTitle));
               teaserView.setTextColor(this.context.getResources().getColor(R.color.unvisitedTeaser));
            }
            
            cursor.close();
            cursor.deactivate();
            // close cache db
            adapter.close();
         }
         catch (SQLException exp)
         {
            // A cache failure is only logged, and the row is still filled in below with the text
            // colours it already had.
            Logger.debug(TAG, "Failed in opening visited.db");
         }
         finally
         {
            // Closes the cursor and the cache even when the lookup throws, so neither stays open
            // after this row.
            if (cursor != null)
               cursor.close();
            if (adapter != null)
               adapter.close();
         }
         

         // display the article name
         titleView.setText(article.getTitle());
         String teaser = article.getTeaser();
         if (teaser != null)
         {
            // Only teasers containing '<' or '&' go through HTML stripping. The stripped text is
            // written back into the article, so later binds of the same article find no markup and
            // skip the work.
            if ((teaser.indexOf('<') >= 0) || (teaser.indexOf('&') >= 0))
            {
               teaser = StringHelper.stripHtml(teaser);
               article.setTeaser(teaser);
            }
         }
         // Updated on every bind, so a tap on a recycled row opens the article now shown in it,
         // not the one it first showed.
         holder.articleId = article.getArticleId();
         teaserView.setText(teaser);
         // only display 2 lines
         teaserView.setMaxLines(2);
      }
      return view;
   }

   /**
    * A single instance serves all rows. It assumes the tapped view's tag is an ArticleViewHolder
    * and its context is a LorsaviaActivity.
    */
   class ArticleClickListener implements View.OnClickListener
   {
      @Override
      public void onClick(View v)
      {
         ArticleViewHolder holder = (ArticleViewHolder) v.getTag();
         // Marks the row as visited at once, so its colour changes before the article opens.
         holder.titleView.setTextColor(v.getResources().getColor(R.color.visitedTitle));
         holder.teaserView.setTextColor(v.getResources().getColor(R.color.visitedTeaser));

         // open the article
         LorsaviaActivity activity = (LorsaviaActivity) v.getContext();
         // The second argument is true here, while SearchResultsAdapter passes false, and no
         // document ids are given.
         activity.openArticle(holder.articleId, 
               true, 
               FeedArticleAdapter.this.articleIds,
               null);
      }
   }

   /**
    * Per-row cache of the inflated views plus the id of the article currently bound, stored as the
    * row's tag.
    */
   static class ArticleViewHolder
   {
      String articleId;

      TextView titleView;

      TextView teaserView;

      WSImageView imageView;

   }
}
