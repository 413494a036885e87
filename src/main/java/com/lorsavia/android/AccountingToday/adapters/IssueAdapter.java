package com.lorsavia.android.AccountingToday.adapters;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.widgets.IssueView;
import com.lorsavia.android.AccountingToday.widgets.IssueView.DisplayMode;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.util.data.ImageSize;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import java.util.List;

/**
 * Grid of issue covers. In any display mode other than NORMAL, an extra intro cell comes first, so
 * the count is one more than the number of documents.
 */
public class IssueAdapter extends BaseAdapter
{
   private static final String TAG = "IssueAdapter";

   private int columnCount;

   private int itemHeight;
   
   private int itemWidth;
   
   private DisplayMode viewMode;

   List<DocumentMetadata> documents;

   CollectionMetadata collection;

   LorsaviaActivity activity;

   LorsaviaService service;

   /**
    * The collection must contain at least one document, because the display mode is read from
    * documents.get(0).
    */
   public IssueAdapter(CollectionMetadata collection,
         LorsaviaActivity activity, LorsaviaService service,
         int columnCount, ImageSize dimensions)
   {
      this.collection = collection;
      this.documents = collection.getDocuments();
      this.activity = activity;
      this.service = service;
      this.columnCount = columnCount;
 
      // determine the current display mode from the first document
      this.viewMode = IssueView.getDisplayMode(this.getActivity(), this.documents.get(0));
      
      // calculate the item width/height based on the cover image's dimensions
      DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
      // Cells divide the screen width evenly and keep the cover's aspect ratio. For example, 1080
      // px and 3 columns give 360 px wide; a 600×800 cover gives a ratio of 1.333 and 480 px high.
      float scaleHeight = (float)dimensions.getHeight() / (float)dimensions.getWidth();
      this.itemWidth = metrics.widthPixels / columnCount;
      this.itemHeight = Math.round(itemWidth * scaleHeight);
   }

   @Override
   public int getCount()
   {
      int count = 0;
      if (this.documents != null)
      {
         // include an intro view for certain display modes
         count = documents.size() + (this.viewMode != DisplayMode.NORMAL ? 1 : 0);
      }
      return count;
   }

   @Override
   public Object getItem(int position)
   {
      // Position here is a document index. getView applies the intro offset itself before calling
      // this.
      return this.documents != null && documents.size() > position ? documents
            .get(position) : null;
   }

   @Override
   public long getItemId(int position)
   {
      // the intro view shifts the positions by one, as in getView
      DocumentMetadata document = documents.get(Math.max(0, this.viewMode != DisplayMode.NORMAL && position > 0 ? position-1 : position));
      return document.getDocumentId();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      // get the document metadata (the intro view shifts the positions by one)
      DocumentMetadata metadata = (DocumentMetadata) getItem(Math.max(0, this.viewMode != DisplayMode.NORMAL && position > 0 ? position-1 : position));

      // let the activity know about the displayed document
      this.activity.openDocument(metadata);

      // Only position 0 can get a special mode; every other cell is NORMAL.
      DisplayMode mode = DisplayMode.NORMAL;
      if (position == 0)
      {
         // determine the current display mode
         mode = IssueView.getDisplayMode(this.activity, metadata);
      }

      IssueView view = (IssueView) convertView;
      IssueViewHolder issueViewHolder = null;
      // A convertView is reused only when it is tagged with a holder and both the old and the new
      // mode are NORMAL. Any non-NORMAL cell is always rebuilt.
      if ((view == null) || !(view.getTag() instanceof IssueViewHolder)
            || (((IssueViewHolder) view.getTag()).mode != mode)
            || ((((IssueViewHolder) view.getTag()).mode == mode) && !(mode == DisplayMode.NORMAL)))
      {
         // create a new issue view
         view = new IssueView(mode, this.activity, metadata, service, true, this.itemWidth, this.itemHeight);
         
         issueViewHolder = new IssueViewHolder();

         // save children in the holder object so we don't have to keep
         // looking up
         // the view tree
         issueViewHolder.titleView = view.getTextView();
         issueViewHolder.signInTextView = view.getSignInTextView();
         // if we have an image view, initialize it
         issueViewHolder.imageView = view.getImageView();
         
         issueViewHolder.subscribeButton = view.getSubscribeButton();
         issueViewHolder.signInButton = view.getSignInButton();

         issueViewHolder.mode = mode;
         if (issueViewHolder.imageView != null)
         {
            // save the metadata as a tag on the image
            // view
            issueViewHolder.imageView.setTag(metadata);

            issueViewHolder.imageView.setFocusable(true);
            issueViewHolder.imageView.setClickable(true);
         }

         // store holder in tag for quick lookup
         view.setTag(issueViewHolder);
      }
      else
      {
         issueViewHolder = (IssueViewHolder) convertView.getTag();
         // re-apply the issue holder elements to this view
         view.setTextView(issueViewHolder.titleView);
         view.setSignInTextView(issueViewHolder.signInTextView);
         // if the metadata has changed, then we'll need to reset the
         // image view so it can get the new image
         if (view.getDocumentMetadata() != metadata)
         {
            // initialize the image view
            issueViewHolder.imageView.reset();
         }
         view.setImageView(issueViewHolder.imageView);
         view.setSignInButton(issueViewHolder.signInButton);
         view.setSubscribeButton(issueViewHolder.subscribeButton);
         view.setDocumentMetadata(metadata);
      }
   
      // update the height if this is first item in new row (depending upon the ratio)
      boolean accessible = AuthenticationHelper.isDocumentAccessible(metadata);
      
      // apply the cover dimensions
      view.setMinimumWidth(itemWidth);
      // First-row cells with landscape covers (width > height) grow to 1.3 × width; all others use
      // itemHeight. For example, a width of 400 gives a minimum height of 520. The image view
      // itself keeps itemHeight, except at position 0.
      if (accessible || (position >= this.columnCount) || (itemWidth <= itemHeight))
      {
         // regular item height
         view.setMinimumHeight(itemHeight);
      }
      else 
      {
         // new row, so expand height based on whether we're a portrait or landscape image
         view.setMinimumHeight((int)( 1.3 * itemWidth));
         // ensure that the height of the image view is unaltered
         if ((position != 0) && (view.getImageView() != null)){
            ViewGroup.LayoutParams lp = view.getImageView().getLayoutParams();
            lp.height = itemHeight;
         }
      }


      if (issueViewHolder.mode != DisplayMode.NORMAL)
      {
         // call measure once, so we can test for the need to have the issue
         // list
         // scrolled horizontally when text virtually overflows the given view
         view.measure(0, 0);

         // get the actual width/height needed for the cover view
         int coverHeight = view.getMeasuredHeight();
         int coverWidth = view.getMeasuredWidth();

         // update the parent height (if needed)
         if ((coverHeight > 0) && (coverHeight > itemHeight))
         {
            if (accessible || (position >= this.columnCount) || (coverWidth <= coverHeight))
            {
               // regular item height
               view.setMinimumHeight(coverHeight);
               // Both the minimum height and the layout height are set, so the grid allots the
               // full measured height.
               view.getLayoutParams().height = coverHeight;
            }
            else
            {
               // new row, so expand height based on whether we're a portrait or landscape image
               view.setMinimumHeight(coverWidth);
               view.getLayoutParams().height = coverWidth;
               // ensure that the height of the image view is unaltered
               if ((position != 0) && (view.getImageView() != null)){
                  ViewGroup.LayoutParams lp = view.getImageView().getLayoutParams();
                  lp.height = coverHeight;
               }
            }
         }
      }

      view.updateSashVisibility();

      return view;
   }

   /**
    * @return the documents
    */
   public List<DocumentMetadata> getDocuments()
   {
      return documents;
   }

   /**
    * @param documents
    *           the documents to set
    */
   public void setDocuments(List<DocumentMetadata> documents)
   {
      this.documents = documents;
   }

   /**
    * @return the activity
    */
   public LorsaviaActivity getActivity()
   {
      return activity;
   }

   /**
    * @param activity
    *           the activity to set
    */
   public void setActivity(LorsaviaActivity activity)
   {
      this.activity = activity;
   }

   /**
    * @return the service
    */
   public LorsaviaService getService()
   {
      return service;
   }

   /**
    * @param service
    *           the service to set
    */
   public void setService(LorsaviaService service)
   {
      this.service = service;
   }

   /**
    * Records the mode each view was built for, which getView uses to decide whether it can reuse
    * the view.
    */
   class IssueViewHolder
   {
      private TextView titleView;

      private TextView signInTextView;

      private WSImageView imageView = null;

      private Button subscribeButton;

      private Button signInButton;
      
      private DisplayMode mode;
   }
}
