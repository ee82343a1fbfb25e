// Stand-in for the COS SDK core (com.tencent.qcloud.core): error raised on the client side, e.g. while fetching credentials.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
