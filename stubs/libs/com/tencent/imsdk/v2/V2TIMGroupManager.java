// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMGroupManager: the groups of the in-memory IM
// service, each with the user ids of its members. getJoinedGroupList() answers the groups the
// logged-in user is a member of.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMGroupManager {
    /** group id -> group */
    private final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    /** group id -> user ids of its members */
    private final Map<String, Set<String>> members = new LinkedHashMap<>();

    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupInfo> joined = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Set<String>> e : members.entrySet()) {
                if (e.getValue().contains(self)) joined.add(groups.get(e.getKey()));
            }
        }
        callback.onSuccess(joined);
    }
}
