// Stand-in for the IM SDK (com.tencent.imsdk) TIMManager: the login state of a small in-memory IM
// service that runs inside the app. login() accepts any user whose signature is non-empty (no
// server checks it), records that user as logged in and tells the conversation listeners the
// user's unread total; getLoginStatus() reports 1 logged in,
// 2 logging in, 3 not logged in.
package com.tencent.imsdk;

import android.text.TextUtils;

public class TIMManager {
    public static final int STATUS_LOGINED = 1;
    public static final int STATUS_LOGINING = 2;
    public static final int STATUS_LOGOUT = 3;

    /** Error code given by login() for an empty user signature. */
    public static final int ERR_EMPTY_USER_SIG = 1;
    /** Error code for a call that needs a logged-in user. */
    public static final int ERR_NOT_LOGGED_IN = 2;

    private static final TIMManager INSTANCE = new TIMManager();

    private volatile int loginStatus = STATUS_LOGOUT;
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /** The logged-in user's id, null when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        loginStatus = STATUS_LOGINING;
        if (TextUtils.isEmpty(userSig)) {
            loginUser = null;
            loginStatus = STATUS_LOGOUT;
            callback.onError(ERR_EMPTY_USER_SIG, "userSig is empty");
            return;
        }
        loginUser = identifier;
        loginStatus = STATUS_LOGINED;
        callback.onSuccess();
        com.tencent.imsdk.v2.V2TIMManager.getConversationManager().told();
    }

    /** Forgets the logged-in user. */
    public void logout() {
        loginUser = null;
        loginStatus = STATUS_LOGOUT;
    }
}
