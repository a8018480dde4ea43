/*
 * A string-body request that fetches one range of a collection. getParams picks the range that
 * matches the collection's current retry count. It then adds the collection id, the range bounds,
 * the id list for that range, the common parameters and a sign. The headers declare form-encoded
 * content and accept gzip.
 */
package com.syteza.cloud.collection;

import android.util.Log;

import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkException;
import com.syteza.cloud.network.toolbox.StringBodyRequest;
import com.syteza.cloud.util.CloudUtils;

import java.util.HashMap;
import java.util.Map;

class CollectionRequest extends StringBodyRequest {
    public final CollectionUpdateRequest mCollection;

    public CollectionRequest(CollectionUpdateRequest collection,
                      int method, String url, NetworkCallbacks.ResponseCallback<String> listener,
                      NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, listener, errorListener);
        mCollection = collection;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The retry count serves as an index into the ranges, so the info must already be set and
        // must hold more entries than the count. For example, with ranges [0,49] and [50,99] and a
        // count of 1, begin is 50 and end is 99.
        CollectionRange r = CollectionUpdateRequest.getInfo(mCollection).items.get(CollectionUpdateRequest.getRetryCount(mCollection));
        int start = r.begin;
        int end = r.end;

        params.put("collectionId", mCollection.collectionId);
        params.put("begin", Integer.toString(start));
        params.put("end", Integer.toString(end));

        CollectionUpdateRequest.fillSidListOf(mCollection, start, end, params);
        CollectionUpdateRequest.addCommonParamsOf(mCollection, params, mCollection.appKey);
        params.put("sign", CloudUtils.createSign(mCollection.context, mCollection.appKey));

        Log.d("XUICollectionRequest", "[" + start + ", " + end + "]");
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws NetworkException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
