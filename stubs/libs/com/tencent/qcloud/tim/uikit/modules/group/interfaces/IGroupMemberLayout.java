// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.interfaces) IGroupMemberLayout:
// a group member screen's layout, with its title bar, its group and its parent.
package com.tencent.qcloud.tim.uikit.modules.group.interfaces;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

public interface IGroupMemberLayout {
    TitleBarLayout getTitleBar();

    void setParentLayout(Object parent);

    void setDataSource(GroupInfo groupInfo);
}
