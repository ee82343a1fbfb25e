// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.member) GroupMemberInfo: one
// member of a group, known by its IM account (user id), with the name shown for it, its role's
// label and its kind (0 a member; a list's own tiles use other values).
package com.tencent.qcloud.tim.uikit.modules.group.member;

public class GroupMemberInfo {
    private String account;
    private String nameCard;
    private String labelName;
    private int memberType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getMemberType() {
        return memberType;
    }

    public GroupMemberInfo setMemberType(int memberType) {
        this.memberType = memberType;
        return this;
    }
}
