package com.lorsavia.android.AccountingToday.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.lorsavia.android.AccountingToday.service.operation.BaseServiceOperation;
import com.lorsavia.android.AccountingToday.service.operation.ImageComposer;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;

import java.util.LinkedList;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Bound service that runs at most two plain and two async operations at once and queues the rest.
 * All of them share one static HTTP client.
 */
public class LorsaviaService extends Service {

  private static final String TAG = "LorsaviaService";
  private static final int MAX_SYNC_REQUESTS = 2;
  private static final int MAX_ASYNC_REQUESTS = 2;
  /**
   * Created when the class loads and replaced by resetHttpClient. Each operation is handed the
   * instance current at the moment it starts.
   */
  private static DefaultHttpClient httpClient = createHttpClient();
  public static DefaultHttpClient createHttpClient() {

    int timeoutSocket, timeoutConnection;

    BasicHttpParams httpParams = new BasicHttpParams();
    SchemeRegistry registry = new SchemeRegistry();

    registry.register(new Scheme("http", PlainSocketFactory
        .getSocketFactory(), 80));
    registry.register(new Scheme("https", SSLSocketFactory
        .getSocketFactory(), 443));

    timeoutSocket = 60000 * 1; // 1 min...
    timeoutConnection = 3000; // 3 s...

    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
    HttpConnectionParams
        .setConnectionTimeout(httpParams, timeoutConnection);
    // Pooled connections are checked before reuse, at the cost of a short delay per request.
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);

    // Only this one model/product pair gets a larger socket buffer; all other devices keep the
    // library default.
    if (Build.MODEL.equalsIgnoreCase("ARD6400L")
        && Build.PRODUCT
            .equalsIgnoreCase("htc_mecha")) {
      HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    }
    // A thread-safe manager is required because the single client is used by concurrently running
    // operations.
    ThreadSafeClientConnManager clientManager = new ThreadSafeClientConnManager(
        httpParams, registry);

    DefaultHttpClient client = new DefaultHttpClient(clientManager,
        httpParams);

    return client;
  }

  /**
   * Operations already started keep the client they were given; only operations started afterwards
   * get the new one.
   */
  public static void resetHttpClient() {
    httpClient = createHttpClient();
  }

  /***
   * Internal request list. Contains the requests that are waiting for a free slot in the
   * active list.
   */
  private LinkedList<BaseServiceOperation> pendingRequests;
  /** Internal request list. **/
  private LinkedList<BaseServiceOperation> activeRequests;

  /***
   * Internal request list. Contains the async requests that are waiting for a free slot in the
   * active list.
   */
  private LinkedList<ServiceOperation> pendingAsyncRequests;

  /** Internal request list. */
  private LinkedList<ServiceOperation> activeAsyncRequests;

  private final Object requestLock = new Object();
  private final Object asyncRequestLock = new Object();
  private final IBinder binder = new LocalBinder();

  /**
   * We manage two lists, the active and pending list. We can only have MAX SYNC REQUESTS
   * in the active list at any one time. If we have less, they are approved automatically and run.
   * If we do not, then they are added to the pending queue.
   *
   * @param operation the ServiceOperation.
   */
  public void enqueueRequest(BaseServiceOperation operation, Object requester) {
    // Asserts are normally disabled at runtime, so a null requester fails with a
    // NullPointerException at toString() below. Its string is the tag cancelRequestsByTag matches
    // on.
    assert (requester != null) : "Service requester should not be null";

    // ServiceOperation instances go to the async queue, which has its own lock and limit.
    if (operation instanceof ServiceOperation) {
      enqueueAsyncRequest((ServiceOperation) operation, requester);
    } else {
      operation.setData(requester.toString());
      synchronized (requestLock) {
        if (activeRequests.size() < MAX_SYNC_REQUESTS) {
          executeRequest(operation);
        } else {
          pendingRequests.add(operation);
        }
      }
    }
  }

  /**
   * Same as enqueueRequest, except that a queued operation goes to the head of the pending list
   * and runs before earlier ones.
   */
  public void enqueueRequestFirst(BaseServiceOperation operation, Object requester) {
    assert (requester != null) : "Service requester should not be null";

    if (operation instanceof ServiceOperation) {
      enqueueAsyncRequestFirst((ServiceOperation) operation, requester);
    } else {
      operation.setData(requester.toString());
      synchronized (requestLock) {
        if (activeRequests.size() < MAX_SYNC_REQUESTS) {
          executeRequest(operation);
        } else {
          if (pendingRequests.size() > 0) {
            pendingRequests.add(0, operation);
          } else {
            pendingRequests.add(operation);
          }
        }
      }
    }
  }

  /***
   * We manage two lists, the active and pending list. We can only have MAX ASYNC REQUESTS
   * in the active list at any one time. If we have less, they are approved automatically and run.
   * If we do not, then they are added to the pending queue.
   * 
   * @param asyncOperation the ServiceOperation.
   */
  public void enqueueAsyncRequest(ServiceOperation asyncOperation, Object requester) {
    assert (requester != null) : "Service requester should not be null";
    asyncOperation.setRequesterTag(requester.toString());

    synchronized (asyncRequestLock) {
      if (activeAsyncRequests.size() < MAX_ASYNC_REQUESTS) {
        executeAsyncRequest(asyncOperation);
      } else {
        pendingAsyncRequests.add(asyncOperation);
      }
    }
  }

  /***
   * We manage two lists, the active and pending list. We can only have MAX ASYNC REQUESTS
   * in the active list at any one time. If we have less, they are approved automatically and run.
   * If we do not, then they are added to the front of the pending queue.
   * 
   * @param asyncOperation the ServiceOperation.
   */
  public void enqueueAsyncRequestFirst(ServiceOperation asyncOperation, Object requester) {
    assert (requester != null) : "Service requester should not be null";
    asyncOperation.setRequesterTag(requester.toString());

    synchronized (asyncRequestLock) {
      if (activeAsyncRequests.size() < MAX_ASYNC_REQUESTS) {
        executeAsyncRequest(asyncOperation);
      } else {
        if (pendingAsyncRequests.size() > 0) {
          pendingAsyncRequests.add(0, asyncOperation);
        } else {
          pendingAsyncRequests.add(asyncOperation);
        }
      }
    }
  }

  /**
   * Callers hold requestLock. The operation is added to the active list before start() so it
   * already counts against the limit.
   */
  private void executeRequest(BaseServiceOperation operation) {
    activeRequests.add(operation);
    operation.setHttpClient(httpClient);
    operation.start();
  }

  /**
   * Takes asyncRequestLock itself. Java monitors are reentrant, so calls from methods already
   * holding it are fine.
   */
  private void executeAsyncRequest(ServiceOperation asyncOperation) {
    synchronized (asyncRequestLock) {
      activeAsyncRequests.add(asyncOperation);
      asyncOperation.setHttpClient(httpClient);
      asyncOperation.start();
    }
  }

  /**
   * Removes an operation from the list of active requests and then starts the next pending
   * request, if any.
   */
  public void removeRequest(BaseServiceOperation operation) {
    if (operation instanceof ServiceOperation) {
      removeAsyncRequest((ServiceOperation) operation);
    } else {
      synchronized (requestLock) {
        activeRequests.remove(operation);
        startNextRequest();
      }
    }
  }

  public void removeAsyncRequest(ServiceOperation asyncOperation) {
    synchronized (asyncRequestLock) {
      activeAsyncRequests.remove(asyncOperation);
      startNextAsyncRequest();
    }
  }

  private void startNextRequest() {
    if (pendingRequests.size() > 0 && activeRequests.size() < MAX_SYNC_REQUESTS) {
      executeRequest(pendingRequests.removeFirst());
    }
  }

  private void startNextAsyncRequest() {
    if (pendingAsyncRequests.size() > 0 && activeAsyncRequests.size() < MAX_ASYNC_REQUESTS) {
      executeAsyncRequest(pendingAsyncRequests.removeFirst());
    }
  }

  /**
   * Cancels any requests that match the requester's tag.
   * 
   * @param requester the requester whose requests are canceled
   */
  public void cancelRequestsByTag(Object requester) {
    // requester must be non-null. Pending matches that accept cancel() are dropped from the queue.
    // Active matches are only asked to cancel and stay listed until removeRequest is called for
    // them.
    String value = requester.toString();
    synchronized (requestLock) {
      try {
        LinkedList<BaseServiceOperation> canceledList = new LinkedList<BaseServiceOperation>();
        for (BaseServiceOperation operation : pendingRequests) {
          Object data = operation.getData();
          if (data != null && data.equals(value)) {
            if (operation.cancel()) {
              canceledList.add(operation);
            }
          }
        }
        pendingRequests.removeAll(canceledList);

        canceledList = new LinkedList<BaseServiceOperation>();
        for (BaseServiceOperation operation : activeRequests) {
          Object data = operation.getData();
          if (data != null && data.equals(value)) {
            operation.cancel();
          }
        }
      } catch (Exception e) {
        // Ignored.
      }
    }

    // The two locks are taken one after the other, never nested.
    synchronized (asyncRequestLock) {
      try {
        LinkedList<ServiceOperation> canceledAsyncList = new LinkedList<ServiceOperation>();
        for (ServiceOperation asyncOperation : pendingAsyncRequests) {
          Object data = asyncOperation.getData();
          if (data != null && data.equals(value)) {
            if (asyncOperation.cancel()) {
              canceledAsyncList.add(asyncOperation);
            }
          }
        }
        pendingAsyncRequests.removeAll(canceledAsyncList);

        canceledAsyncList = new LinkedList<ServiceOperation>();
        for (ServiceOperation asyncOperation : activeAsyncRequests) {
          Object data = asyncOperation.getData();
          if (data != null && data.equals(value)) {
            asyncOperation.cancel();
          }
        }
      } catch (Exception e) {
        // Ignored.
      }
    }
  }

  /**
   * Only ImageComposer operations whose URL equals url and that report isActive() are canceled. An
   * exception inside a loop stops the remaining scan; it is only printed.
   */
  public void cancelImageRequests(String url) {
    synchronized (requestLock) {
      try {
        LinkedList<BaseServiceOperation> canceledList = new LinkedList<BaseServiceOperation>();
        for (BaseServiceOperation operation : pendingRequests) {
          if (operation instanceof ImageComposer) {
            String operationUrl = operation.getUrl();
            if (operationUrl.equals(url) && ((ImageComposer) operation).isActive()) {
              if (operation.cancel()) {
                canceledList.add(operation);
              }
            }
          }
        }
        pendingRequests.removeAll(canceledList);

        canceledList = new LinkedList<BaseServiceOperation>();
        for (BaseServiceOperation operation : activeRequests) {
          if (operation instanceof ImageComposer) {
            String operationUrl = operation.getUrl();
            if (operationUrl.equals(url) && ((ImageComposer) operation).isActive()) {
              operation.cancel();
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // The queues exist only from here on, so requests must not be enqueued before onCreate has
    // run.
    activeRequests = new LinkedList<BaseServiceOperation>();
    activeAsyncRequests = new LinkedList<ServiceOperation>();
    pendingRequests = new LinkedList<BaseServiceOperation>();
    pendingAsyncRequests = new LinkedList<ServiceOperation>();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }

  /**
   * getService hands out the instance directly, so this binder is usable only by clients in the
   * same process.
   */
  public class LocalBinder extends Binder {

    public LorsaviaService getService() {
      return LorsaviaService.this;
    }
  }

  /**
   * Returns whatever client is current; a later resetHttpClient replaces it.
   */
  public static HttpClient getHttpClient() {
    return httpClient;
  }
}
