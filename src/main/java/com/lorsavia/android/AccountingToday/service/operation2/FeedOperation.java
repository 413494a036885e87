/*
 * Requests the feed list and parses it into FeedMetadata. Both factories create a FeedOperation,
 * whose constructor installs FeedHandler and turns off retry and caching;
 * createFeedRequestWithBatchSize also sends a batchSize parameter. FeedHandler reads the body as a
 * map from String to LinkedList<FeedData>, with dates in the pattern yyyy-MM-dd HH:mm:ss.S, and
 * keeps the list stored under "linked-list".
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.cms.data.FeedData;
import com.lorsavia.webreader.view.data.response.FeedMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

public class FeedOperation extends ServiceOperation {

    private static final String LOG_TAG = "FeedOperation";
    private static final String ENDPOINT_FILE = "WSFeed.json";

    public FeedOperation(Context appContext, LorsaviaService service, ServiceListener delegate) {
        super(service, 3);
        handler = new FeedHandler(delegate);
        setRetryable(false);
        setCacheable(false);
    }

    public static FeedOperation createFeedRequest(Context appContext, LorsaviaService service,
            ServiceListener delegate) {
        FeedOperation op = new FeedOperation(appContext, service, delegate);
        // With a null URL and null params, buildRequest receives no batchSize, unlike the variant
        // below.
        op.request = buildRequest(appContext, ENDPOINT_FILE, null, null);
        return op;
    }

    public static FeedOperation createFeedRequestWithBatchSize(Context appContext,
            LorsaviaService service, ServiceListener delegate, int batchSize) {
        FeedOperation op = new FeedOperation(appContext, service, delegate);
        Map<String, String> params = op.getParams();
        // The int becomes text by concatenation, e.g. 20 becomes "20"; no range check is made, so
        // 0 or negative values are sent as they are.
        params.put("batchSize", "" + batchSize);
        op.request = buildRequest(appContext, ENDPOINT_FILE, null, params);
        return op;
    }

    static class FeedHandler extends JsonServiceHandler {

        /**
         * In SimpleDateFormat, S reads the fraction after the seconds as milliseconds.
         */
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.S";

        public FeedHandler(ServiceListener delegate) {
            super(delegate, FeedMetadata.class);
        }

        @Override
        public WSBase parseResponse(String responseBody, ObjectMapper mapper) throws Exception {

            JavaType listOfFeedData = TypeFactory.collectionType(LinkedList.class, FeedData.class);
            JavaType fullType = TypeFactory.mapType(Map.class, TypeFactory
                    .fastSimpleType(String.class), listOfFeedData);
            // The format must be set on the mapper's deserialization config before readValue runs;
            // reading first would use whatever date format the mapper had. The setting stays on
            // the mapper that was passed in, and the formatter uses the device's default locale
            // and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            mapper.getDeserializationConfig().setDateFormat(formatter);
            Map<String, LinkedList<FeedData>> jsonMap = mapper.readValue(responseBody, fullType);

            // A body without the "linked-list" key gives null feeds, which is set on FeedMetadata
            // as is.
            LinkedList<FeedData> feeds = jsonMap.get("linked-list");

            FeedMetadata feedInfo = new FeedMetadata();
            feedInfo.setFeeds(feeds);
            return feedInfo;
        }
    }

}
