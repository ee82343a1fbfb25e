// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.message) MessageInfo: a message about
// to be sent through a chat manager kit: a text or custom data, an extra line, and its send status.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private final boolean text;
    private final String data;
    private Object extra;
    private int status;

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
}
