// Stand-in for OkGo's Request: one HTTP request built by chained calls and run by execute(callback)
// on OkGo's OkHttpClient. params go into the URL query here; BodyRequest sends them as a form.
// onStart, onSuccess/onError and onFinish are posted to the Android main thread; after the
// request is cancelled (OkGo.cancelTag/cancelAll) no further callback is called.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String method;
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        if (params != null) this.params.urlParamsMap.putAll(params.urlParamsMap);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    /** Adds the params to the URL query (replacing a same-named one) and returns no body. */
    protected RequestBody requestBody(HttpUrl.Builder url) {
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            url.setQueryParameter(e.getKey(), e.getValue());
        }
        return null;
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request<T, R> self = this;
        final Call call;
        try {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            RequestBody body = requestBody(httpUrl);
            call = OkGo.getInstance().getOkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(httpUrl.build()).method(method, body).tag(tag).build());
        } catch (final IllegalArgumentException e) {
            main.post(() -> {
                callback.onStart(self);
                callback.onError(Response.<T>error(null, e));
                callback.onFinish();
            });
            return;
        }
        main.post(() -> callback.onStart(self));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // In this stub a failed connection goes straight to onError, unlike OkGo, which
                // first retries the call up to its retry count.
                deliver(main, call, callback, Response.<T>error(null, e), false);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                boolean ok;
                try {
                    result = Response.success(callback.convertResponse(raw), raw);
                    ok = true;
                } catch (Throwable t) {
                    result = Response.error(raw, t);
                    ok = false;
                } finally {
                    raw.close();
                }
                deliver(main, call, callback, result, ok);
            }
        });
    }

    private static <T> void deliver(Handler main, final Call call, final Callback<T> callback,
                                    final Response<T> response, final boolean ok) {
        main.post(() -> {
            if (call.isCanceled()) return;
            if (ok) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
