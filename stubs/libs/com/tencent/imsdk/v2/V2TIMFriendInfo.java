// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMFriendInfo: the friend types of the
// in-memory IM service (two-way).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;
}
