// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMConversationManager: each user's conversations
// in the in-memory IM service, each with its unread count: a message counts for each user it reaches
// other than its sender until that user's app marks the conversation read (or deletes it). Listeners
// are told when the logged-in user's total unread count changes, and after a login.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    /** user id -> (conversation id -> unread count) */
    private final Map<String, Map<String, Long>> unread = new HashMap<>();
    private final CopyOnWriteArrayList<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Counts a message as unread for each user it reaches other than its sender. */
    void received(V2TIMMessage message) {
        Map<String, String> members = message.getGroupID() == null ? Collections.singletonMap(message.getUserID(), "")
                : V2TIMManager.getGroupManager().getMemberRoles(message.getGroupID());
        if (members == null) return;
        String conversation = message.getGroupID() == null ? "c2c_" + message.getSender() : "group_" + message.getGroupID();
        synchronized (this) {
            for (String user : members.keySet()) {
                if (user.equals(message.getSender())) continue;
                Map<String, Long> counts = unread.computeIfAbsent(user, u -> new HashMap<>());
                counts.put(conversation, counts.getOrDefault(conversation, 0L) + 1);
            }
        }
        told();
    }

    /** The logged-in user has read the conversation: its count goes to 0. */
    void read(String conversationID) {
        String self = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            if (self == null || unread.getOrDefault(self, Collections.emptyMap()).remove(conversationID) == null) return;
        }
        told();
    }

    /** Tells the listeners the logged-in user's total (TIMManager.login does so, as the IM service after its sync). */
    public void told() {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) return;
        long total = total(self);
        for (V2TIMConversationListener listener : listeners) listener.onTotalUnreadMessageCountChanged(total);
    }

    private synchronized long total(String user) {
        long total = 0;
        for (long count : unread.getOrDefault(user, Collections.emptyMap()).values()) total += count;
        return total;
    }

    /** Removes the conversation ("c2c_<user id>" or "group_<group id>") from the user's list. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        read(conversationID);
        callback.onSuccess();
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(total(self));
    }
}
