// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMGroupApplication: a request to join a group
// of the in-memory IM service: the group, who asks and the message given.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupApplication implements Serializable {
    private final String groupID;
    private final String fromUser;
    private final String requestMsg;

    V2TIMGroupApplication(String groupID, String fromUser, String requestMsg) {
        this.groupID = groupID;
        this.fromUser = fromUser;
        this.requestMsg = requestMsg;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    /** The nickname the applicant's profile holds. */
    public String getFromUserNickName() {
        return com.tencent.imsdk.TIMFriendshipManager.getInstance().getNickname(fromUser);
    }

    /** 0: not handled yet (the service keeps only the requests still waiting). */
    public int getHandleStatus() {
        return 0;
    }

    public String getRequestMsg() {
        return requestMsg;
    }
}
