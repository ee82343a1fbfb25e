package com.sellelio.common.thirdpush;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.sellelio.common.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/**
 * 厂商推送 token：保存最近一次收到的 token，并交给 IM 的离线推送（按手机厂商选推送证书 ID）
 */
public class ThirdPushTokenMgr {
    private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();
    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();
    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    /** Sends the kept token to IM; it stays kept, so a token that came before the IM login is sent again later. */
    public void setPushTokenToTIM() {
        String token = mThirdPushToken;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        int businessId;
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            businessId = Utils.getApp().getResources().getInteger(R.integer.push_business_id_xiaomi);
        } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            businessId = Utils.getApp().getResources().getInteger(R.integer.push_business_id_huawei);
        } else {
            return;
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(new V2TIMOfflinePushConfig(businessId, token), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.d(TAG, "setOfflinePushConfig err code = " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "setOfflinePushConfig success");
            }
        });
    }
}
