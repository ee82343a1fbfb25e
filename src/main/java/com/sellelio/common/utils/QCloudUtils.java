package com.sellelio.common.utils;

import com.sellelio.common.bean.LiveTencentSign;
import com.sellelio.common.network.MyOkHttp;
import com.sellelio.common.network.listener.JsonCallback;
import com.sellelio.network.bean.AppResponseBody;

/**
 * 腾讯云 IM/TRTC 签名
 */
public class QCloudUtils {

    /** Returns the SDK app id and the current user's signature (the user comes from the token). */
    private static final String GET_SIGN = "system/qcloud/im/getUserSign";

    public static void getSign(JsonCallback<AppResponseBody<LiveTencentSign>> callback) {
        MyOkHttp.get(GET_SIGN).execute(callback);
    }
}
