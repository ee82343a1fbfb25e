package com.sellelio.contact.bean;

import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the new-friends list: a request to join a group (with the names of its first members)
 * or a friend request, and whether it has been handled.
 */
public class V2TIMFriendAndGroup implements Serializable {
    private final boolean isGroup;
    private final GroupApplyInfo groupApplyInfo;
    private final List<String> groupMember;
    private final V2TIMFriendApplication friendApplication;
    private boolean isDeal;

    public V2TIMFriendAndGroup(boolean isGroup, GroupApplyInfo groupApplyInfo, List<String> groupMember,
                               V2TIMFriendApplication friendApplication, boolean isDeal) {
        this.isGroup = isGroup;
        this.groupApplyInfo = groupApplyInfo;
        this.groupMember = groupMember;
        this.friendApplication = friendApplication;
        this.isDeal = isDeal;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public GroupApplyInfo getGroupApplyInfo() {
        return groupApplyInfo;
    }

    public List<String> getGroupMember() {
        return groupMember;
    }

    public V2TIMFriendApplication getFriendApplication() {
        return friendApplication;
    }

    public boolean isDeal() {
        return isDeal;
    }

    public void setDeal(boolean deal) {
        isDeal = deal;
    }
}
