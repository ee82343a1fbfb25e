// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.info) GroupInfo: a group with the
// details of its members.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.List;

public class GroupInfo {
    private List<GroupMemberInfo> memberDetails;

    public List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }
}
