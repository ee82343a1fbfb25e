// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMGroupManager: the groups of the in-memory IM
// service, each with the user ids of its members. getJoinedGroupList() answers the groups the
// logged-in user is a member of; createGroup() (what the school's server does through the IM REST
// API) makes a group with the logged-in user as owner and first member; requests to join wait for
// the owner to accept or refuse them.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMGroupManager {
    /** Error code: a group with this id exists already. */
    public static final int ERR_GROUP_ID_IN_USE = 10025;
    /** Error code: the user is a member of the group already. */
    public static final int ERR_ALREADY_MEMBER = 10013;
    /** Error code: no group with this id. */
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    /** group id -> group */
    private final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    /** group id -> user ids of its members */
    private final Map<String, Set<String>> members = new LinkedHashMap<>();

    /** group id -> (user id asking -> request to join) */
    private final Map<String, Map<String, V2TIMGroupApplication>> applications = new LinkedHashMap<>();

    V2TIMGroupManager() {
    }

    /** Keeps the logged-in user's request to join a group for its owner to handle. */
    void apply(String groupID, String message, V2TIMCallback callback) {
        String self = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            if (self == null || !groups.containsKey(groupID)) {
                callback.onError(ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (members.get(groupID).contains(self)) {
                callback.onError(ERR_ALREADY_MEMBER, "already a member");
                return;
            }
            if (!applications.containsKey(groupID)) applications.put(groupID, new LinkedHashMap<>());
            applications.get(groupID).put(self, new V2TIMGroupApplication(groupID, self, message));
        }
        callback.onSuccess();
    }

    /** The requests to join the groups the logged-in user owns. */
    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupApplication> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Map<String, V2TIMGroupApplication>> e : applications.entrySet()) {
                if (self.equals(groups.get(e.getKey()).getOwner())) list.addAll(e.getValue().values());
            }
        }
        callback.onSuccess(new V2TIMGroupApplicationResult(list));
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, true, callback);
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, false, callback);
    }

    private void handle(V2TIMGroupApplication application, boolean accept, V2TIMCallback callback) {
        String group = application.getGroupID();
        synchronized (this) {
            Map<String, V2TIMGroupApplication> asked = applications.get(group);
            if (asked == null || asked.remove(application.getFromUser()) == null) {
                callback.onError(ERR_GROUP_NOT_FOUND, "no such application");
                return;
            }
            if (accept) members.get(group).add(application.getFromUser());
        }
        callback.onSuccess();
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            if (groups.containsKey(groupID)) {
                callback.onError(ERR_GROUP_ID_IN_USE, "group id in use");
                return;
            }
            groups.put(groupID, new V2TIMGroupInfo(groupID, groupType, groupName, self));
            Set<String> users = new LinkedHashSet<>();
            users.add(self);
            members.put(groupID, users);
        }
        callback.onSuccess(groupID);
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

    /** All members of the group at once (the service keeps no nicknames or remarks for them). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        synchronized (this) {
            Set<String> users = members.get(groupID);
            if (users == null) {
                callback.onError(ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            for (String user : users) {
                list.add(new V2TIMGroupMemberFullInfo(user, null, null));
            }
        }
        callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
    }
}
