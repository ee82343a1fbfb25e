// Stand-in for the IM SDK (com.tencent.imsdk) TIMCallBack: result of an in-memory IM call.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
