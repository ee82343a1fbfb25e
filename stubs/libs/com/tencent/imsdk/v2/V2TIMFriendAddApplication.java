// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMFriendAddApplication: a friend request to
// one user, with its wording, source and friend type (V2TIMFriendInfo.V2TIM_FRIEND_TYPE_*).
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    private final String userID;
    private String addWording;
    private String addSource;
    private int addType = V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public String getAddWording() {
        return addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public int getAddType() {
        return addType;
    }

    String getUserID() {
        return userID;
    }
}
