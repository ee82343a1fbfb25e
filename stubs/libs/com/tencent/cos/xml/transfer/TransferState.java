// Stand-in for the COS SDK (com.tencent.cos.xml): states of a transfer.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
