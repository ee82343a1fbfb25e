// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMConversationListener: told by the in-memory
// IM service when the total unread count changes.
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
