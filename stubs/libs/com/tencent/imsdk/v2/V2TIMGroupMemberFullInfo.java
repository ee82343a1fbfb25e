// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMGroupMemberFullInfo: one member of a group
// of the in-memory IM service: the user id, the nickname and the remark the asking user gave them.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;

    private final String userID;
    private final String nickName;
    private final String friendRemark;

    V2TIMGroupMemberFullInfo(String userID, String nickName, String friendRemark) {
        this.userID = userID;
        this.nickName = nickName;
        this.friendRemark = friendRemark;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    /** The in-memory service keeps no group name cards. */
    public String getNameCard() {
        return "";
    }
}
