// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.info) GroupInfo: a group as a
// chat (ChatInfo: its id, type and name shown), with its name and the details of its members.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.List;

public class GroupInfo extends ChatInfo {
    private String groupName;
    private List<GroupMemberInfo> memberDetails;

    public String getGroupName() {
        return groupName;
    }

    public List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }
}
