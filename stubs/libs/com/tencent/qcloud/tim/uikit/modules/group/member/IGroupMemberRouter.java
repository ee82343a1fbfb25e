// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.member) IGroupMemberRouter: the
// member screens' router: where adding or removing members of a group goes.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

public interface IGroupMemberRouter {
    void forwardAddMember(GroupInfo info);

    void forwardDeleteMember(GroupInfo info);
}
