// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMFriendApplication: a friend request as the
// user asked sees it: who asks (user id, nickname), the wording, and its direction (1 = received).
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMFriendApplication implements Serializable {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;
    public static final int V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;

    private final String userID;
    private final String addWording;

    V2TIMFriendApplication(String userID, String addWording) {
        this.userID = userID;
        this.addWording = addWording;
    }

    public String getUserID() {
        return userID;
    }

    /** The nickname the applicant's profile holds. */
    public String getNickname() {
        return com.tencent.imsdk.TIMFriendshipManager.getInstance().getNickname(userID);
    }

    public String getAddWording() {
        return addWording;
    }

    public int getType() {
        return V2TIM_FRIEND_APPLICATION_COME_IN;
    }
}
