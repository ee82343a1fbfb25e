package com.sellelio.common.network;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

/**
 * Raw (untyped) requests for MyOkHttp.get/post/put/delete(url) called without a type argument:
 * only Java can produce raw types, and a raw request takes a callback of any type in execute.
 */
@SuppressWarnings("rawtypes")
class UntypedRequests {
    static GetRequest get(String url) {
        return new GetRequest(url);
    }

    static PostRequest post(String url) {
        return new PostRequest(url);
    }

    static PutRequest put(String url) {
        return new PutRequest(url);
    }

    static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }
}
