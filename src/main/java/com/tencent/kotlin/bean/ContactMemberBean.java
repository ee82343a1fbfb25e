package com.tencent.kotlin.bean;

import android.text.TextUtils;

import com.sellelio.common.bean.contact.Member;
import com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * One row of MyContactListView: a member (friend or group member) from the server, filed in the
 * letter index under the name the row shows (remark, else nickname, else the member id), with its
 * selection state for the pickers. Kotlin callers use both {@code selected} and {@code isSelected}.
 */
public class ContactMemberBean extends BaseIndexPinyinBean {
    private int memberId;
    private String nickname;
    private String remark;
    private String roles;
    private String groupRole;
    private boolean friend;
    private boolean selected;
    private boolean enable = true;

    /** Takes the member's id, names, roles, group role and friend flag. */
    public void covertByMember(Member member) {
        memberId = member.getMemberId();
        nickname = member.getNickname();
        remark = member.getRemark();
        roles = member.getRoles();
        groupRole = member.getGroupRole();
        friend = member.isFriend();
    }

    @Override
    public String getTarget() {
        if (!TextUtils.isEmpty(remark)) return remark;
        if (!TextUtils.isEmpty(nickname)) return nickname;
        return String.valueOf(memberId);
    }

    public int getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoles() {
        return roles;
    }

    /** The member's role in the group ("Owner", "Admin", ...); "" when not read from a group. */
    public String getGroupRole() {
        return groupRole == null ? "" : groupRole;
    }

    public boolean isFriend() {
        return friend;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
