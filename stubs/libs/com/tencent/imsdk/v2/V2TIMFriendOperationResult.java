// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMFriendOperationResult: the outcome of a
// friend operation of the in-memory IM service for one user (code 0 = done, otherwise why not).
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    private final int resultCode;
    private final String resultInfo;

    V2TIMFriendOperationResult(int resultCode, String resultInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
