// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMCallback: result of an IM call without a value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onError(int code, String desc);

    void onSuccess();
}
