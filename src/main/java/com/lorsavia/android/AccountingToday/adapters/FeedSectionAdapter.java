/*
 * Supplies header views for feed sections, one per FeedData, each showing that feed's title in the
 * feed section layout. The section list can be replaced through its accessors.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.cms.data.FeedData;

import java.util.List;

public class FeedSectionAdapter extends SectionAdapter
{
   Context context;

   List<FeedData> sections;

   public FeedSectionAdapter(Context context, List<FeedData> sections)
   {
      this.sections = sections;
      this.context = context;
   }

   @Override
   protected View getSectionView(String sectionName, int position,
         View convertView, ViewGroup parent)
   {
      // A new view is inflated on every call and convertView is not reused. The title comes from
      // the feed at this position rather than from sectionName, and positions at or past the end
      // return null.
      View view = null;
      // the list item
      if (sections != null && sections.size() > position)
      {
         // get the section
         FeedData feed = sections.get(position);

         // get the ui elements
         LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(R.layout.feed_section, null);
         // section name
         TextView textView = (TextView) view.findViewById(R.id.feed_section_view);

         // display the section
         textView.setText(feed.getTitle());
      }
      return view;
   }

   public List<FeedData> getSections()
   {
      return this.sections;
   }

   public void setSections(List<FeedData> sections)
   {
      this.sections = sections;
   }

}
