// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMUserFullInfo: a user's IM profile: the nickname
// it holds; the app writes no faces to the IM service, so that stays empty.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private final String userID;

    V2TIMUserFullInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return com.tencent.imsdk.TIMFriendshipManager.getInstance().getNickname(userID);
    }

    public String getFaceUrl() {
        return "";
    }
}
