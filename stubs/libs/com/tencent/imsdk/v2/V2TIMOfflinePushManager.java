// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMOfflinePushManager: the in-memory IM service
// keeps the vendor push token of each logged-in user (the last one set wins); without a logged-in
// user the call fails.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.Map;

public class V2TIMOfflinePushManager {
    private final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();

    V2TIMOfflinePushManager() {
    }

    public synchronized void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        configs.put(self, config);
        callback.onSuccess();
    }

    /** The push token the IM service holds for a user, null when none was set. */
    public synchronized V2TIMOfflinePushConfig getOfflinePushConfig(String userID) {
        return configs.get(userID);
    }
}
