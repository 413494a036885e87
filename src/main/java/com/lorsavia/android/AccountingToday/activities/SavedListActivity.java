/*
 * Shows the articles saved in the local database as a list, with a context menu to open an
 * article, jump to its page in the replica reader, or delete it. loadArticles reads the rows into
 * the articles list and a parallel articleOrders array. showArticles builds a SavedArticlesAdapter
 * from them or shows the empty message. onLoadComplete derives the articleIds array from articles
 * and passes it to the adapter. onResume runs all three once the service is bound, and a delete
 * reruns them so the list matches the database again.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.adapters.SavedArticlesAdapter;
import com.lorsavia.android.AccountingToday.adapters.ContentAdapter;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.widgets.AdvertisementView;
import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.LinkedList;

public class SavedListActivity extends LorsaviaActivity implements ServiceListener {
	private static final String TAG = "SavedListActivity";
	View noFeedsView;
    TextView noFeedsTextView;
    ListView articleList;
    int articleCount;
    TextView messageView;
    /**
     * Opened and closed inside loadArticles; it is closed again before that method returns, so it
     * is not usable between calls.
     */
    ContentAdapter visitedDb = null;
    Cursor cursor = null;
    ArticleData currentArticle;
    /**
     * The three collections share positions: the i-th article, articleIds[i] and articleOrders[i]
     * all describe the same saved row.
     */
    private LinkedList<ArticleData> articles;
    private String[] articleIds;
    int[] articleOrders;
    /**
     * Thumbnail width and height passed to the adapter together with the screen density read in
     * showArticles.
     */
    private static final int IMAGE_HEIGHT = 67;
	private static final int IMAGE_WIDTH = 89;
	ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articles);
        articleList = (ListView) findViewById(R.id.library_articles);
        noFeedsView = findViewById(R.id.no_feeds);
        noFeedsTextView = (TextView) findViewById(R.id.no_feeds_textview);
        noFeedsView.setVisibility(View.GONE);
        bindLorsaviaService();        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Tracker.trackBookmarksScreen();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        if (isServiceBound()) {
			// Clearing articleIds makes showArticles rebuild the id array before it creates the
			// adapter, so the new adapter starts with ids for the freshly loaded rows.
			articleIds=null;
			articles=null;
        	loadArticles();
        	showArticles();
        	onLoadComplete();
        }
        // The ad location is set on every resume, even when the service is not yet bound.
        AdvertisementView adView = getLorsaviaApplication().getTabActivity().getAdView();
        if (adView != null) adView.setAdLocation("Bookmarks");
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
    
	@Override
	public void onBound() {
		// Only load and show are called here; showArticles reaches onLoadComplete itself because
		// articleIds is still null on a first bind.
		if (isServiceBound()) {
			loadArticles();
	        showArticles();
		}
    }
   
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The item ids 0, 1 and 2 must match the cases handled in onContextItemSelected.
		menu.add(0, 0, 0, getResources().getString(R.string.go_to_article));
		menu.add(0, 1, 1, getResources().getString(R.string.go_to_page));
		menu.add(0, 2, 2, getResources().getString(R.string.delete_article));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo;
		try {
			// A menu that did not come from an adapter view fails the cast; it is logged and the
			// selection is reported as unhandled.
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Logger.logError(TAG, "Bad MenuInfo", e);
			return false;
		}
		// The position indexes the adapter, which wraps the articles list, so it matches the
		// article that was long-pressed.
		ArticleData target = (ArticleData) articleList.getAdapter().getItem(menuInfo.position);
		if (target == null) return false;
		String articleId = target.getArticleId();
		boolean returnVal;
		switch(item.getItemId()) {
		case 0:  // View article 
			// The full id and order arrays are passed with the chosen id, so they must still be
			// aligned with the list the user sees.
			openArticle(articleId, false, articleIds, articleOrders);
			returnVal = true;
			break;
		case 1: {  // View page
            LorsaviaApplication app = (LorsaviaApplication) getApplication();
            // The page is chosen through the application's document index, which ReplicaActivity
            // reads; REORDER_TO_FRONT brings an existing instance forward instead of stacking a
            // new one.
            app.setDocumentIndex(target.getFirstPageNumber());
            Intent intent = new Intent(this, ReplicaActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            returnVal = true;
		}
            break;
		case 2: {  // Delete Item 
			ContentAdapter adapter = null;
			try {
				// After a successful delete the list is reloaded and redrawn. On SQLException it
				// is only logged, the list stays unchanged, and the item still counts as handled.
				adapter = getAdapter();
				adapter.open();
				adapter.deleteArticle(articleId);
				adapter.close();
				loadArticles();
				showArticles();
				onLoadComplete();
			} catch (SQLException exception) {
				Logger.debug(TAG, "Failed in deleting article ");
			} finally {
				if (adapter != null) adapter.close();
			}
			returnVal = true;
			} 
			break;
		default:
			returnVal = false;
		}
		return returnVal;
	}

	/**
	 * Column 3 is never read; columns 0, 1, 2, 4 and 5 fill the ArticleData and column 6 fills
	 * articleOrders. Synchronized with showArticles so both do not run over the shared fields at
	 * once.
	 */
	private synchronized void loadArticles() {
		try {
			visitedDb = getAdapter();
			visitedDb.open();
			cursor = visitedDb.fetchArticles();
			// With no rows, articles stays null, and showArticles treats that as the empty case.
			articles = null;
        	if (cursor != null && cursor.getCount() > 0) {
        		int i = 0;
        		// Sized to the row count so index i pairs with the i-th article added. For
        		// example, 3 rows give an array of length 3 and 3 list entries.
        		articleOrders = new int[cursor.getCount()];
        		cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
				    currentArticle = new ArticleData();
				    currentArticle.setArticleId(cursor.getString(0));
				    currentArticle.setImageUrl(cursor.getString(1));
				    currentArticle.setFirstPageNumber(cursor.getInt(2));
				    currentArticle.setTitle(cursor.getString(4));
				    currentArticle.setTeaser(cursor.getString(5));
				    articleOrders[i] = cursor.getInt(6);
				    if (articles == null) articles = new LinkedList<ArticleData>();
				    articles.add(currentArticle);
				    cursor.moveToNext();
				    i++;
				  }
        	}
        // The cursor is also closed in the finally block, so it is closed on the error path as
        // well.
        if (cursor != null) cursor.close();
        } catch (SQLException exception) {
			Logger.error(TAG, "Failed in opening visited.db");
		} finally {
			if (cursor != null) cursor.close();
			if (visitedDb != null) visitedDb.close();
		}
		
	}


	/**
	 * Service callbacks are ignored here; the list comes only from the local database.
	 */
	public void onProgress() {
		
	}
	
	@Override
	public void onFailure(WSBase result, int id) {
		
	}

	@Override
	public void onResult(WSBase result, int id) {
		
	}
	
    private synchronized void showArticles() {
        if (articles != null && articles.size() != 0) {
        	// Screen density lets the adapter scale the fixed thumbnail size to the display.
        	final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final float density = dm.density;
			// This fills articleIds from articles so the new adapter receives a matching array; it
			// also pushes the ids to any adapter still set on the list.
			if (articleIds == null) onLoadComplete(); 
			SavedArticlesAdapter articleAdapter = new SavedArticlesAdapter(this, R.layout.article_item, articles, 
							service, IMAGE_WIDTH, IMAGE_HEIGHT, density, articleIds, articleOrders);
            articleList.setAdapter(articleAdapter);        
            // The context menu is registered each time the list is shown, so long-press works
            // after every reload.
            registerForContextMenu(articleList);    
            showList();
        } else {
            // Reached when articles is null or empty: the list is hidden and the text view shows
            // the message.
            showEmptyMessage(R.string.no_articles_saved); 
        } 
    }
    
    @Override
    protected void onLoadComplete() {
    	// When articles is null, the previous articleIds are kept. Ids follow list order, so
    	// articles [A, B] give {"A", "B"}.
    	if (articles != null) {
    		SavedArticlesAdapter articleAdapter = (SavedArticlesAdapter) articleList.getAdapter();
    		if (articleAdapter != null) articleList.invalidate();
			String[] ids = new String[articles.size()];
			int i=0;
			for (ArticleData a: articles) {
				ids[i++]=a.getArticleId();
			}
	    	articleIds = ids;
    		if (articleAdapter!=null) articleAdapter.setArticleIds(articleIds);
    	}
    }

    private void showEmptyMessage(int id) {
        noFeedsView.setVisibility(View.VISIBLE);
        noFeedsTextView.setText(getString(id));
        articleList.setVisibility(View.GONE);
    }

    private void showList() {
        noFeedsView.setVisibility(View.GONE);
        articleList.setVisibility(View.VISIBLE);
    }

	@Override
	public void onBackPressed() {
		// Back does not do the default finish. It stores position 1 in the application and opens
		// the tabs.
		getLorsaviaApplication().setCurrentPosition(1);
		openTabs();
	}

}
