// Stand-in for the IM SDK (com.tencent.imsdk) TIMFriendshipManager: profiles of the in-memory IM
// service. modifySelfProfile() writes the given tags into the logged-in user's profile.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (profiles) {
            TIMUserProfile profile = profiles.get(self);
            if (profile == null) {
                profile = new TIMUserProfile();
                profiles.put(self, profile);
            }
            for (Map.Entry<String, Object> e : profileMap.entrySet()) {
                profile.put(e.getKey(), e.getValue());
            }
        }
        callback.onSuccess();
    }
}
