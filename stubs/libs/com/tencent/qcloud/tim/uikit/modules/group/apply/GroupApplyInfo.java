// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.apply) GroupApplyInfo: wraps a
// request to join a group, with its handling status.
package com.tencent.qcloud.tim.uikit.modules.group.apply;

import com.tencent.imsdk.v2.V2TIMGroupApplication;

import java.io.Serializable;

public class GroupApplyInfo implements Serializable {
    private final V2TIMGroupApplication groupApplication;
    private int status;

    public GroupApplyInfo(V2TIMGroupApplication groupApplication) {
        this.groupApplication = groupApplication;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public V2TIMGroupApplication getGroupApplication() {
        return groupApplication;
    }
}
