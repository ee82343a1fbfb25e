// Stand-in for the COS SDK (com.tencent.cos.xml): progress of a transfer in bytes.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
