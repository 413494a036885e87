package com.lorsavia.android.AccountingToday.helpers;

import android.content.Context;

import com.lorsavia.android.AccountingToday.adapters.PageAdapter;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation.ImageComposer;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperationImpl;
import com.lorsavia.android.AccountingToday.service.operation2.ArticleOperation;
import com.lorsavia.android.AccountingToday.service.operation2.PageLinksOperation;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.PageMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Downloader is used to download assets and articles for a Document on the
 * web service. It keeps a queue of tasks to process and it relies heavily on
 * the usage of doing logic using the multiple service interfaces.
 * 
 * The basic usage of this process is: <br/>
 * 1. queueDownloads() to queue up all the files needed for the Document. <br/>
 * 2. start() to start the downloads. <br/>
 * 3. cancel() to cancel the downloads at any time.
 * 
 */
public class Downloader implements ServiceListener, ImageLoader {
    private static final String TAG = "Downloader";
    private ArrayList<ServiceOperationImpl> queue = new ArrayList<ServiceOperationImpl>();
    private DownloadListener listener;
    private Context context;
    private LorsaviaService service;
    private DocumentMetadata document;
    /**
     * Volatile so that a cancel from another thread is seen by the callback that dequeues next.
     */
    private volatile boolean cancelled;
    private boolean useMobileThumbs = false;

    private int total = 0;
    public int completed = 0;

    public Downloader(DocumentMetadata document, DownloadListener listener, Context context,
            LorsaviaService service) {
        this.document = document;
        this.listener = listener;
        this.context = context;
        this.service = service;
    }

    /**
     * Starts the queueing operations for images, pages, and assets.
     * 
     * @param assets
     *            the assets to download
     * @param pages
     *            the page metadata
     * @param adapter
     *            the page adapter
     * @return number of download tasks waiting to process
     */
    public int queueDownloads(List<String> assets, List<PageMetadata> pages, PageAdapter adapter) {
        // Tasks run from the front of the queue, so this order is the processing order: page
        // images and thumbnails, then assets, then page links.
        queueImageTasks(pages);
        queueAssets(assets);
        queuePages(pages, adapter);
        // Items that were already cached count as done. Example: 4 pages give 8 images plus 4 page
        // links, so total is 12; if 3 of them are queued, completed starts at 9.
        completed = total - queue.size();
        return queue.size();
    }

    /**
     * Starts the downloads when called.
     */
    public void start() {
        // Only one operation runs at a time. Each result or failure callback starts the next one.
        startNextTask();
    }

    /**
     * Queues up requests to the assets on the web server.
     * 
     * @param assets
     *            the asset to download
     * @return number of download tasks waiting to process
     */
    public int queueFiles(List<String> assets) {
        queueAssets(assets);
        completed = total - queue.size();
        return queue.size();
    }

    /**
     * Checks cached items and queues image operations for all pages not already
     * cached.
     * 
     * @param pages
     */
    protected void queueImageTasks(List<PageMetadata> pages) {
        for (PageMetadata page : pages) {
            String imagePath = page.getImage();
            String imageFile = ImageComposer.cachePathFor(imagePath);

            // check cached image
            File f = new File(imageFile);
            if (!f.exists()) {
                ImageComposer imageComposer = ImageComposer.createOperation(null, service,
                        imagePath, this);
                // Turn off the progress indicator -- we are downloading the
                // images not displaying them.
                imageComposer.setActive(false);
                imageComposer.setCompleted(true);
                queue.add(imageComposer);
            }
            // Counted whether or not it was queued, so cached images show up as already completed.
            total++;

            imagePath = page.getTnImage();
                        
            // Only the first "/mobile_tn2/" is replaced. The swapped path is used both for the
            // cache check and for the request.
            if (useMobileThumbs) {
                imagePath = StringHelper.replace(imagePath, "/mobile_tn2/", "/mobile_tn/", 1);
            }
            imageFile = ImageComposer.cachePathFor(imagePath);

            // check cached image
            f = new File(imageFile);
            if (!f.exists()) {
                ImageComposer imageComposer = ImageComposer.createOperation(null, service,
                        imagePath, this);
                // Turn off the progress indicator -- we are downloading the
                // images not displaying them.
                imageComposer.setActive(false);
                imageComposer.setCompleted(true);
                queue.add(imageComposer);
            }
            total++;
        }
    }

    /**
     * Queues up assets that aren't currently cached.
     * 
     * @param assets
     */
    protected void queueAssets(List<String> assets) {
        if (assets != null) {
            // All assets are counted up front, including cached ones that are never queued. A null
            // list adds nothing.
            total = total + assets.size();

            for (String assetPath : assets) {

                ArticleOperation operation = ArticleOperation.createArticleRequestById(context,
                        service, this, document, assetPath, false);

                String cacheFileName = ServiceOperationImpl.getCacheFileName(operation.getUrl(),
                        operation.buildParamString());

                if (!new File(cacheFileName).exists()) {
                    operation.setCompleted(true);
                    queue.add(operation);
                }
            } // for assets
        }
    }

    /**
     * Queues up page operations for all of the pages that aren't currently
     * cached.
     * 
     * @param pages
     * @param adapter
     */
    protected void queuePages(List<PageMetadata> pages, PageAdapter adapter) {
        // pages must not be null here or in queueImageTasks. Only assets may be null.
        total = total + pages.size();

        for (PageMetadata page : pages) {
            PageLinksOperation operation = PageLinksOperation.createPageLinksRequestForPage(context,
                    service, this, document, page.getPageNumber(), adapter);

            String url = operation.getUrl();
            String cacheFileName = ServiceOperationImpl.getCacheFileName(url,
                    operation.buildParamString());

            if (!new File(cacheFileName).exists()) {
                operation.setCompleted(true);
                queue.add(operation);
            }
        }
    }

    /**
     * Dequeues the next operation and hands it to the service, unless the
     * downloads were cancelled or the queue is empty.
     */
    private void startNextTask() {
        // Cancelling only stops further dequeues. An operation already handed to the service still
        // calls back.
        if (!cancelled && !queue.isEmpty()) {
            ServiceOperationImpl operation = queue.remove(0);
            service.enqueueRequest(operation, this);
        }
    }

    /**
     * Cancels all future tasks.
     */
    public void cancel() {
        cancelled = true;
    }

    public int getCompleted() {
        return completed;
    }

    public int getTotal() {
        return total;
    }

    /*
     * Service Listener
     */
    @Override
    public void onFailure(WSBase response, int requestId) {
        // A failure still counts toward completed, so the count can reach total and end the run.
        listener.onError();
        completed++;
        if (completed >= total) {
            // Once every counted item is accounted for, any tasks still queued are dropped before
            // completion is reported.
            queue.clear();
            listener.onComplete();
        } else {
            startNextTask();
        }
    }

    @Override
    public void onResult(WSBase response, int requestId) {
        // The answer of a download: JsonServiceHandler delivers results here.
        completed++;
        listener.onProgress();
        if (completed >= total) {
            listener.onComplete();
        } else {
            startNextTask();
        }
    }
    
    /*
     * Image Loader
     */
    @Override
    public void onBound() {
    }
    
    @Override
    public void onUnbound() {
    }
    
    @Override
    public void imageLoaded(String url, WSImageView imageView) {
        // A loaded image counts as a finished download.
        onResult(null, 0);
    }
    
    @Override
    public void imageLoadFailed(String url, WSImageView imageView) {
        // An image that could not be loaded counts as a failed download. The handlers do not read
        // the null response or the request id 0.
        onFailure(null, 0);
    }

    /*
     * DownloadListener
     */
    public interface DownloadListener {
        void onProgress();

        void onComplete();

        void onError();
    }
}
