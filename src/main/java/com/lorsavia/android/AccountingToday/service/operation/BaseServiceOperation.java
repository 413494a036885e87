/*
 * Defines the contract the queue uses for a request. The queue hands over the HTTP client, tags
 * the operation with data, starts it on its own thread and can cancel it later.
 */
package com.lorsavia.android.AccountingToday.service.operation;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An operation that LorsaviaService queues and runs on its own thread.
 */
public interface BaseServiceOperation {

    void start();

    /**
     * @return true when the operation had not completed yet.
     */
    boolean cancel();

    String getUrl();

    void setHttpClient(DefaultHttpClient httpClient);

    /**
     * The requester's tag, matched by LorsaviaService.cancelRequestsByTag.
     */
    void setData(Object data);

    Object getData();

    Thread getThread();
}
