// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.contact) ContactItemBean, the app's
// modified copy: a friend or a group in a contact list (id, remark, nickname, avatar, whether a
// friend / blacklisted / a group, and the member names a group's head shows), filed by letter in an
// indexed list, whether it is picked and can be picked, and its custom profile fields.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ContactItemBean extends BaseIndexPinyinBean implements Serializable {
    private String id;
    private String remark;
    private String nickname;
    private String avatarurl;
    private boolean isFriend;
    private boolean isBlackList;
    private boolean isGroup;
    private List<String> groupLabels;
    private boolean isSelected;
    private boolean enable = true;
    private Map<String, Object> customInfo;

    @Override
    public String getTarget() {
        return !TextUtils.isEmpty(remark) ? remark : !TextUtils.isEmpty(nickname) ? nickname : id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEnable() {
        return enable;
    }

    public Map<String, Object> getCustomInfo() {
        return customInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isBlackList() {
        return isBlackList;
    }

    public void setBlackList(boolean blackList) {
        isBlackList = blackList;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public List<String> getGroupLabels() {
        return groupLabels;
    }

    public void setGroupLabels(List<String> groupLabels) {
        this.groupLabels = groupLabels;
    }

    /** Fills this bean from a group: its id, and its name as the remark. */
    public ContactItemBean covertTIMGroupBaseInfo(V2TIMGroupInfo group) {
        setId(group.getGroupID());
        setRemark(group.getGroupName());
        isGroup = true;
        return this;
    }
}
