// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.message) MessageInfo: a message about
// to be sent through a chat manager kit: a text or custom data, an extra line, and its send status;
// who sends it and where (set by the sender), and the IM message it makes (not addressed yet).
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.UUID;

public class MessageInfo {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private final boolean text;
    private final String data;
    private Object extra;
    private int status;
    private final String id = UUID.randomUUID().toString();
    private boolean self;
    private boolean read;
    private boolean group;
    private String fromUser;
    private V2TIMMessage timMessage;

    MessageInfo(boolean text, String data) {
        this.text = text;
        this.data = data;
    }

    public boolean isText() {
        return text;
    }

    public String getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    /** No file goes with a text or custom message. */
    public String getDataPath() {
        return null;
    }

    public Uri getDataUri() {
        return null;
    }

    /** TUIKit's MSG_TYPE_TEXT (0) or MSG_TYPE_CUSTOM (128). */
    public int getMsgType() {
        return text ? 0 : 128;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public V2TIMMessage getTimMessage() {
        if (timMessage == null) timMessage = new V2TIMMessage(null, null, null, text, data);
        return timMessage;
    }
}
