package com.lorsavia.android.AccountingToday.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.adapters.ActivesSectionAdapter;
import com.lorsavia.android.AccountingToday.adapters.LinksAdapter;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation2.PageLinksOperation;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.LinkData;
import com.lorsavia.webreader.view.data.response.PageMetadata;
import com.lorsavia.webreader.view.data.response.PagesMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.List;

/**
 * Shows link sections for the application's current pages. Once bound, it requests page links,
 * merges them into those pages and builds the list from the result.
 */
public class ActivesActivity extends LorsaviaActivity implements ServiceListener {

  private static final String TAG = "ActivesActivity";
  
  private ListView listView;
  List<PageMetadata> actives = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.debug(TAG, "onCreate");
    setContentView(R.layout.actives);
    
    listView = (ListView) findViewById(R.id.actives_list);
    bindLorsaviaService();
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    
    Tracker.trackLinksScreen();
    
  }

  @Override
  protected void onResume() {
    super.onResume();

    Logger.debug(TAG, "onResume");

  }
  
  @Override
  public void onResult(WSBase payload, int requestType) {
    Logger.debug(TAG, "didFinishServiceOperation");

    if (payload != null) {
      switch (requestType) {
      case 7:
        // page links request
        if (payload instanceof PagesMetadata) {
          // Links from the response are copied onto every page in actives with the same page
          // number. Pages missing from the response keep their current links. This relies on
          // requestPageLinks having filled actives before it submitted the request.
          List<PageMetadata> pageLinks = ((PagesMetadata)payload).getPages();
          for (PageMetadata pageLink : pageLinks) {
            for (PageMetadata page : actives) {
              if (page.getPageNumber() == pageLink.getPageNumber()) {
                page.setLinks(pageLink.getLinks());
              }
            }
          }
        }
        break;
      }
    }
    setLoading(false);

    showLinks();
  }
  
  @Override
  public void onFailure(WSBase payload, int requestType) {
    Logger.debug(TAG, "didFailServiceOperation");
  }
  
  /**
   * Called when the service is bound to this Activity
   */
  @Override
  public void onBound() {
    Logger.debug(TAG, "serviceConnected");
    
    // When offline, no request is sent, so onResult never runs and the list never gets an
    // adapter.
    if (isOffline()) {
      showOfflineDialog();
    } else {
      requestPageLinks();
    }
  }

  /**
   * Called when the service is unbound from this Activity
   */
  @Override
  public void onUnbound() {
    Logger.debug(TAG, "serviceDisconnected");
  }

  protected void requestPageLinks() {
    Logger.debug(TAG, "getActives()");
    int end = 0;
    int start = 0;
    actives = ((LorsaviaApplication)getApplication()).getPages();
    DocumentMetadata doc = ((LorsaviaApplication)getApplication()).getCurrentDocument();

    for (PageMetadata page : actives) {
      // A page number of 0 does not fix start, so the next page's number is tried instead.
      if (start == 0) {
          start = page.getPageNumber();
      }
      if (end <= start) {
          end = page.getPageNumber();
      }
    }

    PageLinksOperation req = PageLinksOperation.createPageLinksRequest(getBaseContext(), service, this, doc, start, end, this);
    service.enqueueRequest(req, this);
    // The loading indicator stays on until onResult clears it.
    setLoading(true);
  }

  protected void showLinks() {
    ActivesSectionAdapter adapter = new ActivesSectionAdapter(this);
    
    // At most one Links section is added, for the first page with a non-empty link list. When no
    // page has links, the adapter stays empty.
    for (PageMetadata page : actives) {
      List<LinkData> links = page.getLinks();
      Logger.debug(TAG, "ld: " + (links == null ? "NULL" : links.size()));
      // Links
      if (links != null && !links.isEmpty()) {
        LinksAdapter sAdapter = new LinksAdapter(this);
        Logger.debug(TAG, "addSection links");
        adapter.addSection(getResources().getString(R.string.links), sAdapter);
        break;
      }
    }

    listView.setAdapter(adapter);
  }

}
