/*
 * Shows search results as rows with a title, an HTML-rendered blurb and a thumbnail loaded through
 * the service, and opens the tapped result's article. At construction, the article ids and numeric
 * document ids of all results are copied into two arrays in list order. getView stores the row's
 * document and article ids in a ResultViewHolder tag. The shared click listener finds the matching
 * document in the application's collection, makes it the current document, and opens the article,
 * passing both arrays along.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.SearchData;

import java.util.List;

public class SearchResultsAdapter extends ArrayAdapter<SearchData>
{
   private static final String TAG = "SearchResultsAdapter";
   
   Context context;

   List<SearchData> results;

   LorsaviaService service;

   int thumbHeight;

   int thumbWidth;

   float scale;

   /**
    * Filled once at construction in list order, so documentIds[i] and articleIds[i] belong to
    * result i only while the list keeps the order and size it had then.
    */
   int documentIds[];

   String articleIds[];

   View.OnClickListener clickListener = new ResultClickListener();

   private int resourceId;

   public SearchResultsAdapter(Context context, int resource,
         List<SearchData> objects, LorsaviaService service, int thumbHeight,
         int thumbWidth, float scale)
   {
      super(context, resource, objects);
      this.resourceId = resource;
      this.results = objects;
      this.context = context;
      this.service = service;
      this.thumbHeight = thumbHeight;
      this.thumbWidth = thumbWidth;
      this.scale = scale;

      // collect the article and document ids into arrays
      this.documentIds = new int[objects.size()];
      this.articleIds = new String[objects.size()];
      int i = 0;
      for (SearchData data : objects)
      {
         this.articleIds[i] = data.getArticleId();
         // Document ids arrive as strings and are parsed to int here. A value that is not a
         // decimal integer makes Integer.parseInt throw a NumberFormatException, and the adapter
         // is not created.
         this.documentIds[i++] = Integer.parseInt(data.getDocumentId());
      }
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      View row = convertView;
      SearchData data = getItem(position);
      if (data == null)
      {
         // A null result in the list gives no row view.
         return row = null;
      }
      ResultViewHolder holder = null;
      TextView titleView, extraView, blurbView;
      WSImageView thumbnailView;
      if (row == null)
      {
         LayoutInflater inflater = (LayoutInflater) getContext()
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Inflates the same article item layout as FeedArticleAdapter, and this cast takes its
         // root to be a RelativeLayout.
         row = (RelativeLayout) inflater.inflate(R.layout.article_item, null);

         thumbnailView = (WSImageView) row
               .findViewById(R.id.article_item_view3);

         // first view is article title
         titleView = (TextView) row.findViewById(R.id.article_item_view);
         // second view is the blurb
         extraView = (TextView) row.findViewById(R.id.article_item_view2);

         // register event listener
         row.setOnClickListener(clickListener);
         holder = new ResultViewHolder();
         // set the views into our holder object
         holder.thumbnail = thumbnailView;
         holder.titleView = titleView;
         holder.blurbView = extraView;
         row.setTag(holder);
      }
      else
      {
         row = (RelativeLayout) row;
         holder = (ResultViewHolder) ((RelativeLayout) row).getTag();
         titleView = holder.titleView;
         thumbnailView = holder.thumbnail;
         extraView = holder.blurbView;
      }
      // Written on every bind, including reused rows, so the shared listener reads the ids of the
      // result now shown.
      holder.documentId = this.documentIds[position];
      holder.articleId = data.getArticleId();

      titleView.setText(data.getArticleTitle());
      // The blurb is rendered through Html.fromHtml, so its tags show as styling rather than as
      // text.
      extraView.setText(Html.fromHtml(data.getBlurb()));

      // set the image
      thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      thumbnailView.setService(service);
      thumbnailView.setAutoLoadImage(true);
      // The maximum thumbnail size is the given size times scale, rounded: a thumbHeight of 80 and
      // a scale of 1.5 give a maximum height of 120.
      thumbnailView.setMaxHeight(Math.round(this.thumbHeight * scale));
      thumbnailView.setMaxWidth(Math.round(this.thumbWidth * scale));
      // Every thumbnail setting is reapplied on each bind, so a reused row loads the new thumbnail
      // URL with the same limits.
      thumbnailView.initView(getContext(), data.getThumbnailUrl());
 
      return row;
   }

   static class ResultViewHolder
   {
      int documentId;

      String articleId;

      WSImageView thumbnail;

      TextView titleView;

      TextView extraView;

      TextView blurbView;
   }

   /**
    * Must be attached only to rows whose tag is a ResultViewHolder and whose context is a
    * LorsaviaActivity with a LorsaviaApplication.
    */
   class ResultClickListener implements View.OnClickListener
   {
      @Override
      public void onClick(View v)
      {
         try
         {
            ResultViewHolder holder = (ResultViewHolder) v.getTag();
            v.setSelected(false);

            LorsaviaActivity activity = (LorsaviaActivity) v.getContext();

            LorsaviaApplication application = (LorsaviaApplication) activity
                  .getApplication();

            // find the actual document metadata to put into the application
            CollectionMetadata collection = application.getCollection();
            // With no collection, or no document matching the id, the current document is left
            // unchanged and the article still opens.
            if (collection != null)
            {
               for (DocumentMetadata document : collection.getDocuments())
               {
                  // The first document with an equal id wins, and the loop stops there.
                  if (document.getDocumentId() == holder.documentId)
                  {
                     application.setCurrentDocument(document);
                     break;
                  }
               }
            }

            // open the article
            activity.openArticle(holder.articleId, false,
                  SearchResultsAdapter.this.articleIds, 
                  SearchResultsAdapter.this.documentIds);
         }
         catch (Exception e)
         {
            // Any failure, including a bad cast, is printed and swallowed, so a failed tap does
            // nothing visible.
            e.printStackTrace();
         }
      }
   }
}
