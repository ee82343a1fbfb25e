// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.member) IGroupMemberRouter: the
// member screens' router; the app only holds one, it calls none of its members.
package com.tencent.qcloud.tim.uikit.modules.group.member;

public interface IGroupMemberRouter {
}
