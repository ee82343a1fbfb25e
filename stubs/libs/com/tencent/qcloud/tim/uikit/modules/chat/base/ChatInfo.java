// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.chat.base) ChatInfo: the conversation
// a chat screen shows: its type (V2TIMConversation.V2TIM_C2C / V2TIM_GROUP), the other user's or
// the group's id, and the name shown.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private int type;
    private String id;
    private String groupId;
    private String chatName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
