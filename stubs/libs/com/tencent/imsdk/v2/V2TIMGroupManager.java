// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMGroupManager: the groups of the in-memory IM
// service, each with the user ids of its members and their roles (Owner, Admin, Member).
// getJoinedGroupList() answers the groups the logged-in user is a member of; createGroup() (what the
// school's server does through the IM REST API) makes a group with the logged-in user as owner and
// first member; requests to join wait for the owner to accept or refuse them. The school's server
// (the server stand-in, in the same process) reads the groups and changes their roles.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    /** Error code: a group with this id exists already. */
    public static final int ERR_GROUP_ID_IN_USE = 10025;
    /** Error code: the user is a member of the group already. */
    public static final int ERR_ALREADY_MEMBER = 10013;
    /** Error code: no group with this id. */
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    /** group id -> group */
    private final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    /** group id -> (user id of a member -> role: Owner, Admin or Member) */
    private final Map<String, Map<String, String>> members = new LinkedHashMap<>();

    /** group id -> (user id asking -> request to join) */
    private final Map<String, Map<String, V2TIMGroupApplication>> applications = new LinkedHashMap<>();

    /** Member roles as the IM REST API names them. */
    public static final String OWNER = "Owner", ADMIN = "Admin", MEMBER = "Member";

    V2TIMGroupManager() {
    }

    /** The group, as the school's server reads it through the IM REST API; null for no such group. */
    public synchronized V2TIMGroupInfo getGroup(String groupID) {
        return groups.get(groupID);
    }

    /** The group's members with their roles, in the order they joined; null for no such group. */
    public synchronized Map<String, String> getMemberRoles(String groupID) {
        Map<String, String> users = members.get(groupID);
        return users == null ? null : new LinkedHashMap<>(users);
    }

    /**
     * Gives a member a role, as the school's server does through the IM REST API: Owner hands the group over and
     * the old owner becomes a member. False when the user is not a member of the group.
     */
    public synchronized boolean setMemberRole(String groupID, String userID, String role) {
        Map<String, String> users = members.get(groupID);
        if (users == null || !users.containsKey(userID)) return false;
        if (OWNER.equals(role)) {
            V2TIMGroupInfo group = groups.get(groupID);
            users.put(group.getOwner(), MEMBER);
            groups.put(groupID, new V2TIMGroupInfo(groupID, group.getGroupType(), group.getGroupName(), userID));
        }
        users.put(userID, role);
        return true;
    }

    /** Keeps the logged-in user's request to join a group for its owner to handle. */
    void apply(String groupID, String message, V2TIMCallback callback) {
        String self = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            if (self == null || !groups.containsKey(groupID)) {
                callback.onError(ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (members.get(groupID).containsKey(self)) {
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
            if (accept) members.get(group).put(application.getFromUser(), MEMBER);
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
            Map<String, String> users = new LinkedHashMap<>();
            users.put(self, OWNER);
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
            for (Map.Entry<String, Map<String, String>> e : members.entrySet()) {
                if (e.getValue().containsKey(self)) joined.add(groups.get(e.getKey()));
            }
        }
        callback.onSuccess(joined);
    }

    /** All members of the group at once, with the nicknames their profiles hold (the service keeps no remarks for them). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        synchronized (this) {
            Map<String, String> users = members.get(groupID);
            if (users == null) {
                callback.onError(ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            for (String user : users.keySet()) {
                list.add(new V2TIMGroupMemberFullInfo(user, TIMFriendshipManager.getInstance().getNickname(user), null));
            }
        }
        callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
    }
}
