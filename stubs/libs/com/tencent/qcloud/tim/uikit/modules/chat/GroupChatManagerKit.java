// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.chat) GroupChatManagerKit: its group
// info provider accepts or refuses requests to join a group through the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;

public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private final GroupInfoProvider provider = new GroupInfoProvider();

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }

    public GroupInfoProvider getProvider() {
        return provider;
    }
}
