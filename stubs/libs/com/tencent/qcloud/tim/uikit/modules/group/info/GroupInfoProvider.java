// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.group.info) GroupInfoProvider: accepts
// or refuses a request to join a group through the IM stand-in's group manager.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyInfo;

public class GroupInfoProvider {
    public void acceptApply(GroupApplyInfo item, IUIKitCallBack callback) {
        V2TIMManager.getGroupManager().acceptGroupApplication(item.getGroupApplication(), "", answer(callback));
    }

    public void refuseApply(GroupApplyInfo item, IUIKitCallBack callback) {
        V2TIMManager.getGroupManager().refuseGroupApplication(item.getGroupApplication(), "", answer(callback));
    }

    private static V2TIMCallback answer(IUIKitCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The request's status is left unchanged here, whereas TUIKit sets it to accepted
                // or refused before calling back.
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("GroupInfoProvider", code, desc);
            }
        };
    }
}
