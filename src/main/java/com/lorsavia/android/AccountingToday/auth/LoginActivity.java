/*
 * Serves as the base screen for the login flows, finding the document it works on from a URL. The
 * URL comes from DOCUMENT_URL_EXTRA, or from the application's current document when the extra is
 * missing. The document is looked up in the cached collection and the detailed copy is kept when
 * one exists. This runs in both onCreate and onResume, so a first start loads twice.
 */
package com.lorsavia.android.AccountingToday.auth;

import android.content.Intent;
import android.os.Bundle;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.Collection;

public class LoginActivity extends LorsaviaActivity
{
    /**
     * Used by AuthenticationHelper.launchLogin as the request code, while
     * createAuthenticationIntent fills DOCUMENT_URL_EXTRA.
     */
    public static final int REQUEST_CODE_AUTH = 12312;
    public static final String DOCUMENT_URL_EXTRA = "com.lorsavia.document.url";

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    protected DocumentMetadata document;

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);

        loadDocument();
    }

    /**
     * With no collection the activity finishes. With no matching URL, document keeps its earlier
     * value, possibly null. When no details exist yet, openDocument is called and the list entry
     * is used meanwhile.
     */
    protected void loadDocument()
    {
        Intent activityIntent = getIntent();
        String docUrl = activityIntent.getStringExtra(DOCUMENT_URL_EXTRA);
        LorsaviaApplication app = (LorsaviaApplication)getApplication();
        if ((docUrl == null) && (app.getCurrentDocument() != null)) {
            docUrl = app.getCurrentDocument().getUrl();
        }
        CollectionMetadata store = app.getCollection();

        if (store != null) {
            Collection<DocumentMetadata> documents = store.getDocuments();
            for (DocumentMetadata doc : documents) {
                if (doc.getUrl().equals(docUrl)) {
                    DocumentDetails dd = app.findDocumentDetails(doc);
                    if (dd == null) {
                        openDocument(doc);
                        document = doc;
                    } else {
                        document = dd;
                    }
                    break;
                }
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void onFailure(WSBase result, int operation)
    {
        // do nothing
    }

    @Override
    public void onResult(WSBase result, int operation)
    {
        // do nothing
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs again on each resume, so details that arrived while paused replace the plain list
        // entry.
        loadDocument();
    }

    public DocumentMetadata getDocument()
    {
        return document;
    }
}
