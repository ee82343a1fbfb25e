// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMManager: entry to the managers of the
// in-memory IM service; users' profiles; requests to join a group.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public String getLoginUser() {
        return com.tencent.imsdk.TIMManager.getInstance().getLoginUser();
    }

    /** Logs the current user out of the IM stand-in; the callback always hears onSuccess. */
    public void logout(V2TIMCallback callback) {
        com.tencent.imsdk.TIMManager.getInstance().logout();
        callback.onSuccess();
    }

    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();

    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    /** The profiles of the given users. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDList) list.add(new V2TIMUserFullInfo(id));
        callback.onSuccess(list);
    }

    /** Asks to join a group; the request waits for the group's owner. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        GROUP_MANAGER.apply(groupID, message, callback);
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }
}
