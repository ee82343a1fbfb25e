// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMValueCallback: result of an in-memory IM call
// that returns a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
