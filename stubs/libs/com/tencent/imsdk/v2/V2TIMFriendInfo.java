// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMFriendInfo: a friend (or a blacklisted user)
// of the logged-in user in the in-memory IM service, with the remark given (empty where none is), and the friend types.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;

    private String userID;
    private String friendRemark = "";

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return new V2TIMUserFullInfo(userID);
    }
}
