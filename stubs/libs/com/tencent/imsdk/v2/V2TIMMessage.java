// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMMessage: one message of the in-memory IM
// service: its sender, the other user (one-to-one) or the group it went to, its kind
// (TIMElemType value), its text (text messages) and when it was sent (seconds).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMElemType;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    private final String sender;
    private final String userID;
    private final String groupID;
    private final int elemType;
    private final V2TIMTextElem textElem;
    private final long timestamp = System.currentTimeMillis() / 1000;

    /** A message from sender to the user userID, or to the group groupID when that is set. */
    public V2TIMMessage(String sender, String userID, String groupID, boolean text, String data) {
        this.sender = sender;
        this.userID = userID;
        this.groupID = groupID;
        this.elemType = text ? TIMElemType.Text.value() : TIMElemType.Custom.value();
        this.textElem = text ? new V2TIMTextElem(data) : null;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The nickname the sender's profile holds. */
    public String getNickName() {
        return com.tencent.imsdk.TIMFriendshipManager.getInstance().getNickname(sender);
    }

    public String getNameCard() {
        return "";
    }

    public String getFriendRemark() {
        return "";
    }
}
