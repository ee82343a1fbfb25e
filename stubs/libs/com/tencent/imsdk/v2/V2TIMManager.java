// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMManager: entry to the managers of the
// in-memory IM service.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }
}
