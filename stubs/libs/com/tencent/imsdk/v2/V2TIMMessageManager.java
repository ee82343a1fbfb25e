// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMMessageManager: the messages of the
// in-memory IM service. A one-to-one message is seen by both users, a group message by everyone;
// history lists come newest first, as the SDK gives them. Each message counts as unread for those
// it reaches until their app marks the conversation read.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    private final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMMessageManager() {
    }

    /** Keeps a message the logged-in user sent. */
    public void send(V2TIMMessage message) {
        synchronized (this) {
            messages.add(message);
        }
        V2TIMManager.getConversationManager().received(message);
    }

    /** The logged-in user has read the one-to-one conversation with the user userID. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().read("c2c_" + userID);
        callback.onSuccess();
    }

    /** The logged-in user has read the group's conversation. */
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().read("group_" + groupID);
        callback.onSuccess();
    }

    /**
     * Sends a copy of the message from the logged-in user to the user receiver, or to the group
     * groupID when that is set.
     */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                            V2TIMSendCallback<V2TIMMessage> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        boolean text = message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        V2TIMMessage sent = new V2TIMMessage(self, groupID == null ? receiver : null, groupID, text,
                text ? message.getTextElem().getText() : null);
        send(sent);
        callback.onSuccess(sent);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
                V2TIMMessage m = messages.get(i);
                if (m.getGroupID() == null && (self.equals(m.getSender()) && userID.equals(m.getUserID())
                        || userID.equals(m.getSender()) && self.equals(m.getUserID()))) {
                    list.add(m);
                }
            }
        }
        callback.onSuccess(list);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> list = new ArrayList<>();
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
                if (groupID.equals(messages.get(i).getGroupID())) list.add(messages.get(i));
            }
        }
        callback.onSuccess(list);
    }
}
