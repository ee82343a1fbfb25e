// Stand-in for the COS SDK core (com.tencent.qcloud.core): credentials that are valid between a start and an expiry time (seconds).
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    /** Whether the credentials are valid now. */
    boolean isValid();
}
