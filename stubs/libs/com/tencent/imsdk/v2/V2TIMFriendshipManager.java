// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMFriendshipManager: friend requests of the
// in-memory IM service. Every user's profile asks for confirmation (the app sets
// AllowType_Type_NeedConfirm), so addFriend() keeps the application for the other user to handle
// and answers 30539 (waiting for the other user to agree).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMFriendshipManager {
    /** Result code: the application waits for the other user to agree. */
    public static final int RESULT_PENDING = 30539;

    /** user id asked -> (user id asking -> application) */
    private final Map<String, Map<String, V2TIMFriendAddApplication>> applications = new HashMap<>();

    V2TIMFriendshipManager() {
    }

    public void addFriend(V2TIMFriendAddApplication application,
                          V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String userID = application.getUserID();
        synchronized (this) {
            Map<String, V2TIMFriendAddApplication> toUser = applications.get(userID);
            if (toUser == null) {
                toUser = new LinkedHashMap<>();
                applications.put(userID, toUser);
            }
            toUser.put(self, application);
        }
        callback.onSuccess(new V2TIMFriendOperationResult(RESULT_PENDING, "Err_SNS_FriendAdd_PendingConfirm"));
    }
}
