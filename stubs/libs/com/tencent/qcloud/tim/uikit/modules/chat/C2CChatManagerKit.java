// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.chat) C2CChatManagerKit: sends a
// message from the logged-in user into the current chat (a user, or a group when the chat info says
// so) through the IM stand-in's message manager.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class C2CChatManagerKit {
    private static final C2CChatManagerKit INSTANCE = new C2CChatManagerKit();

    private ChatInfo currentChatInfo;

    public static C2CChatManagerKit getInstance() {
        return INSTANCE;
    }

    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = chatInfo;
    }

    public void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null || currentChatInfo == null) {
            message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
            callback.onError("C2CChatManagerKit", TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        boolean group = currentChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
        V2TIMMessage sent = new V2TIMMessage(self, group ? null : currentChatInfo.getId(),
                group ? currentChatInfo.getId() : null, message.isText(), message.getData());
        V2TIMManager.getMessageManager().send(sent);
        message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
        callback.onSuccess(sent);
    }
}
