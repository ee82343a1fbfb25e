package com.sellelio.common.network.listener;

import androidx.annotation.NonNull;

import com.lzy.okgo.model.Response;
import com.sellelio.network.bean.AppResponseBody;

/**
 * JsonCallback for an AppResponseBody answer (T = AppResponseBody<D>): a body with code 200 goes
 * to onSuccessData, anything else (other code, no body) to onError with the same response, so
 * onError can read response.body().code.
 */
public abstract class DataCallBack<T, D> extends JsonCallback<T> {

    public abstract void onSuccessData(@NonNull T body);

    @Override
    public void onSuccess(Response<T> response) {
        T body = response.body();
        if (body != null && ((AppResponseBody<?>) body).getCode() == 200) {
            onSuccessData(body);
        } else {
            onError(response);
        }
    }
}
