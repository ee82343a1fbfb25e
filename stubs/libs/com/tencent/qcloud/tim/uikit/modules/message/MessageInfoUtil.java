// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.message) MessageInfoUtil: builds the
// text and custom messages the app sends.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return new MessageInfo(true, text);
    }

    public static MessageInfo buildCustomMessage(String data) {
        return new MessageInfo(false, data);
    }
}
