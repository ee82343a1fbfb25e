// Stand-in for OkGo's Callback: what a request reports. convertResponse runs on OkHttp's worker
// thread; every other method is called on the Android main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    /** Called with the converted body for any HTTP answer, whatever its status. */
    void onSuccess(Response<T> response);

    /** Called when no answer arrived or convertResponse threw. */
    void onError(Response<T> response);

    /** Called last, after onSuccess or onError. */
    void onFinish();

    void downloadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
