// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMOfflinePushInfo: the push note a sent message
// carries to an offline receiver (its text and extra bytes); the in-memory IM service pushes nothing.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String desc;
    private byte[] ext;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}
