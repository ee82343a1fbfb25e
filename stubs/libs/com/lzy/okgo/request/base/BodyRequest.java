// Stand-in for OkGo's BodyRequest: a request with a body. upJson(json) sends the text as
// application/json (params then go into the URL query); without it the params are sent as a
// form (application/x-www-form-urlencoded).
package com.lzy.okgo.request.base;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");
    private String json;

    protected BodyRequest(String method, String url) {
        super(method, url);
    }

    /** Declared again so that Java callers holding a raw PostRequest/PutRequest can chain upJson. */
    @Override
    public R tag(Object tag) {
        return super.tag(tag);
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @Override
    protected RequestBody requestBody(HttpUrl.Builder url) {
        if (json != null) {
            super.requestBody(url);
            return RequestBody.create(JSON, json);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }
}
