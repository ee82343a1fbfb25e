/*
 * Handles two broadcast actions. Its own class-name action stores the delivered token in
 * ThirdPushTokenMgr and sends it to TIM. The notification action opens the /main/Main route
 * through ARouter. Any other action is ignored.
 */
package com.sellelio.common.thirdpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 接收华为推送 token，以及消息通知点击跳转
 */
public class HUAWEIPushReceiver extends BroadcastReceiver {
    private static final String TAG = HUAWEIPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.sellelio.common.thirdpush.HUAWEIPushReceiver".equals(intent.getAction())) {
            String token = intent.getStringExtra("token");
            ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        }else if("com.sellelio.common.utils.NotificationUtils".equals(intent.getAction())){
            ARouter.getInstance().build("/main/Main").navigation();
        }
    }
}
