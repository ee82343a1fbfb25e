// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMConversationManager: the logged-in user's
// conversations in the in-memory IM service, each with its unread count. Listeners are kept for
// the service to tell them when the total unread count changes.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    /** conversation id -> unread count of the logged-in user */
    private final Map<String, Long> unread = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Removes the conversation ("c2c_<user id>" or "group_<group id>") from the user's list. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        unread.remove(conversationID);
        callback.onSuccess();
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        long total = 0;
        for (long count : unread.values()) total += count;
        callback.onSuccess(total);
    }
}
