package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.webreader.view.data.response.LinkData;
import com.lorsavia.webreader.view.data.response.PageMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinksAdapter extends BaseAdapter
{
   private static final String TAG = "LinksAdapter";

   private Context context;

   private View.OnClickListener clickListener = new LinkClickListener();

   /**
    * Parallel to folios: index i of one pairs with index i of the other, since loadLinks appends
    * to both together.
    */
   List<LinkData> links;

   List<String> folios;

   /**
    * The context must be a LorsaviaActivity whose application is a LorsaviaApplication, because
    * loadLinks casts to both.
    */
   public LinksAdapter(Context context)
   {
      this.context = context;
      this.loadLinks();
   }

   protected void loadLinks()
   {
      Collection<PageMetadata> pages = ((LorsaviaApplication) ((LorsaviaActivity) this.context)
            .getApplication()).getPages();
      // iterate through all pages to find only links
      for (PageMetadata pg : pages)
      {
         if (pg.getLinks() != null)
         {
            // The lists are created only when the first page with a non-null link list is met, so
            // they stay null if no page has one.
            if (this.links == null)
            {
               this.links = new ArrayList<LinkData>();
               this.folios = new ArrayList<String>();
            }
            for (LinkData link : pg.getLinks())
            {
               // make sure we only display HTTP/mailto links
               if (link.getLink() != null && (link.getLink().startsWith("http://"))
                     || (link.getLink() != null && link.getLink().startsWith("mailto:")))
               {
                  links.add(link);
                  folios.add(pg.getFolio());
               }
            }
         }
      }
      Logger.debug(TAG, "init: size of links is " + links.size());
   }

   @Override
   public int getCount()
   {
      return links.size();
   }

   @Override
   public Object getItem(int position)
   {
      return links.get(position);
   }

   @Override
   public long getItemId(int position)
   {
      // Row ids are the links' own ids, not their positions.
      return links.get(position).getLinkId();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      View view = convertView;
      // the list item
      LinkData link = (LinkData) getItem(position);
      String folio = folios.get(position);

      if (link == null)
      {
         return (view = null);
      }

      TextView titleView = null;
      if (view == null)
      {
         // get the ui elements
         LayoutInflater inflater = (LayoutInflater) this.context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(R.layout.links_item, null);

         LinkViewHolder linksViewHolder = new LinkViewHolder();

         // link title
         titleView = (TextView) view.findViewById(R.id.actives_item_view);
         linksViewHolder.titleView = titleView;

         linksViewHolder.url = link.getLink();

         linksViewHolder.alt = link.getAlt();

         linksViewHolder.folio = folio;

         // save link view in tag
         view.setTag(linksViewHolder);
         // add event listener
         view.setOnClickListener(this.clickListener);
      }
      else
      {
         // A recycled row gets the new link's URL, alt text and folio written into its holder, so
         // the shared listener opens and tracks the link now shown.
         LinkViewHolder holder = (LinkViewHolder) view.getTag();
         holder.url = link.getLink();
         holder.alt = link.getAlt();
         holder.folio = folio;
         titleView = holder.titleView;
      }
      // The row text is the link's alt text, not its URL.
      titleView.setText(link.getAlt());

      return view;
   }

   static class LinkViewHolder
   {
      TextView titleView;

      String url;

      String alt;

      String folio;
   }

   /**
    * A single instance serves every row. Any view it is attached to must carry a LinkViewHolder
    * tag, and its context must be a LorsaviaActivity.
    */
   static class LinkClickListener implements View.OnClickListener
   {
      @Override
      public void onClick(View view)
      {
         LinkViewHolder holder = (LinkViewHolder) view.getTag();
         // track the link click
         Tracker.trackClickedLink(null, holder.url, holder.folio, null, null);
         LorsaviaActivity taActivity = (LorsaviaActivity) view.getContext();
         // open the link
         taActivity.openLink(holder.url);
      }
   }
}
