// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMUserFullInfo: a user's IM profile. The app
// never writes nicknames or faces to the IM service, so both stay empty.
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
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
