// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMFriendshipManager: friends, friend requests
// and blacklists of the in-memory IM service. Every user's profile asks for confirmation (the app
// sets AllowType_Type_NeedConfirm), so addFriend() keeps the application for the other user to
// handle and answers 30539 (waiting for the other user to agree); accepting makes both friends,
// refusing drops the request; deleting a friend ends the friendship on both sides. The school's
// server (the server stand-in, in the same process) reads and changes these friendships too.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMFriendshipManager {
    /** Result code: the application waits for the other user to agree. */
    public static final int RESULT_PENDING = 30539;
    /** Result code: the other user has put the asking user on the blacklist. */
    public static final int RESULT_IN_OTHER_BLACKLIST = 30525;
    /** Result code: the asking user has put the other user on their own blacklist. */
    public static final int RESULT_IN_SELF_BLACKLIST = 30515;
    /** Result code with info "Err_SNS_FriendAdd_Friend_Exist": already friends. */
    public static final int RESULT_FRIEND_EXIST = 30001;
    /** Error code: no such friend request. */
    public static final int ERR_NO_APPLICATION = 30001;

    /** user id asked -> (user id asking -> application) */
    private final Map<String, Map<String, V2TIMFriendAddApplication>> applications = new HashMap<>();
    /** user id -> (friend id -> remark given) */
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    /** user id -> blacklisted user ids */
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    V2TIMFriendshipManager() {
    }

    private static <K, V> V of(Map<String, V> map, String key, V empty) {
        V v = map.get(key);
        if (v == null) {
            v = empty;
            map.put(key, v);
        }
        return v;
    }

    /**
     * The friends of a user with the remark the user gave each, as the school's server reads and changes them through
     * the IM REST API: the live map, used while holding this manager's lock.
     */
    public Map<String, String> friendsOf(String userID) {
        return of(friends, userID, new LinkedHashMap<>());
    }

    public void addFriend(V2TIMFriendAddApplication application,
                          V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String userID = application.getUserID();
        V2TIMFriendOperationResult result;
        synchronized (this) {
            if (of(blackLists, self, new LinkedHashSet<>()).contains(userID)) {
                result = new V2TIMFriendOperationResult(RESULT_IN_SELF_BLACKLIST, "Err_SNS_FriendAdd_Peer_In_Self_BlackList");
            } else if (of(blackLists, userID, new LinkedHashSet<>()).contains(self)) {
                result = new V2TIMFriendOperationResult(RESULT_IN_OTHER_BLACKLIST, "Err_SNS_FriendAdd_Self_In_Peer_BlackList");
            } else if (of(friends, self, new LinkedHashMap<>()).containsKey(userID)) {
                result = new V2TIMFriendOperationResult(RESULT_FRIEND_EXIST, "Err_SNS_FriendAdd_Friend_Exist");
            } else {
                of(applications, userID, new LinkedHashMap<>()).put(self, application);
                result = new V2TIMFriendOperationResult(RESULT_PENDING, "Err_SNS_FriendAdd_PendingConfirm");
            }
        }
        callback.onSuccess(result);
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendApplication> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, V2TIMFriendAddApplication> e : of(applications, self, new LinkedHashMap<>()).entrySet()) {
                list.add(new V2TIMFriendApplication(e.getKey(), e.getValue().getAddWording()));
            }
        }
        callback.onSuccess(new V2TIMFriendApplicationResult(list));
    }

    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType,
                                        V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        String from = application.getUserID();
        synchronized (this) {
            if (self == null || of(applications, self, new LinkedHashMap<>()).remove(from) == null) {
                callback.onError(ERR_NO_APPLICATION, "no such application");
                return;
            }
            of(friends, self, new LinkedHashMap<>()).put(from, "");
            of(friends, from, new LinkedHashMap<>()).put(self, "");
        }
        callback.onSuccess(new V2TIMFriendOperationResult(0, ""));
    }

    public void refuseFriendApplication(V2TIMFriendApplication application,
                                        V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            if (self == null || of(applications, self, new LinkedHashMap<>()).remove(application.getUserID()) == null) {
                callback.onError(ERR_NO_APPLICATION, "no such application");
                return;
            }
        }
        callback.onSuccess(new V2TIMFriendOperationResult(0, ""));
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, String> e : of(friends, self, new LinkedHashMap<>()).entrySet()) {
                V2TIMFriendInfo info = new V2TIMFriendInfo();
                info.setUserID(e.getKey());
                info.setFriendRemark(e.getValue());
                list.add(info);
            }
        }
        callback.onSuccess(list);
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String self = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            Map<String, String> mine = self == null ? null : of(friends, self, new LinkedHashMap<>());
            if (mine == null || !mine.containsKey(info.getUserID())) {
                callback.onError(ERR_NO_APPLICATION, "not a friend");
                return;
            }
            mine.put(info.getUserID(), info.getFriendRemark());
        }
        callback.onSuccess();
    }

    public void deleteFromFriendList(List<String> userIDList, int deleteType,
                                     V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        synchronized (this) {
            for (String id : userIDList) {
                of(friends, self, new LinkedHashMap<>()).remove(id);
                of(friends, id, new LinkedHashMap<>()).remove(self);
                results.add(new V2TIMFriendOperationResult(0, ""));
            }
        }
        callback.onSuccess(results);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        synchronized (this) {
            for (String id : of(blackLists, self, new LinkedHashSet<>())) {
                V2TIMFriendInfo info = new V2TIMFriendInfo();
                info.setUserID(id);
                list.add(info);
            }
        }
        callback.onSuccess(list);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        changeBlackList(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        changeBlackList(userIDList, false, callback);
    }

    private void changeBlackList(List<String> userIDList, boolean add,
                                 V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        synchronized (this) {
            Set<String> black = of(blackLists, self, new LinkedHashSet<>());
            for (String id : userIDList) {
                if (add) black.add(id);
                else black.remove(id);
                results.add(new V2TIMFriendOperationResult(0, ""));
            }
        }
        callback.onSuccess(results);
    }
}
