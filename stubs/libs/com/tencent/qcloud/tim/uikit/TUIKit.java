// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit) TUIKit: login() logs the user into the IM
// stand-in (TIMManager) and reports the result to the TUIKit callback; onSuccess gets the user id.
// getAppContext() gives the application.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    private static final String MODULE = "TUIKit";

    public static Context getAppContext() {
        return Utils.getApp();
    }

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(userid);
            }
        });
    }

    /** Releases the IM session: the IM stand-in forgets the logged-in user. */
    public static void unInit() {
        TIMManager.getInstance().logout();
    }
}
