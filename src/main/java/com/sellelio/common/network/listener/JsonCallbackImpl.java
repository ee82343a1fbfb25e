package com.sellelio.common.network.listener;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.model.Response;
import com.sellelio.network.bean.Arp;

/**
 * JsonCallback for an Arp answer (T = Arp<D>): code 200 with data goes to success(data), code 200
 * without data to empty(), another code (or no body) to error(msg, code, true). A failed request
 * (no answer, unreadable body) only reaches onError.
 */
public abstract class JsonCallbackImpl<T, D> extends JsonCallback<T> {

    public abstract void success(D data);

    public abstract void empty();

    /** Shows msg as a toast when isShow is set. */
    public void error(String msg, int code, boolean isShow) {
        if (isShow && !TextUtils.isEmpty(msg)) ToastUtils.showShort(msg);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Response<T> response) {
        Arp<?> body = (Arp<?>) response.body();
        if (body == null) {
            error(response.message(), response.code(), true);
        } else if (body.getCode() != 200) {
            error(body.getMsg(), body.getCode(), true);
        } else if (body.getData() == null) {
            empty();
        } else {
            success((D) body.getData());
        }
    }
}
