// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.member) GroupMemberInfo: one
// member of a group, known by its IM account (user id).
package com.tencent.qcloud.tim.uikit.modules.group.member;

public class GroupMemberInfo {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
