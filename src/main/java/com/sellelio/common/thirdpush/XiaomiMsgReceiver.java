/*
 * Receives Xiaomi push callbacks. Pass-through messages, notification arrivals and clicks are only
 * logged. The registration result is logged, and the current registration ID is handed to
 * ThirdPushTokenMgr and then sent to TIM.
 */
package com.sellelio.common.thirdpush;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送消息接收
 */
public class XiaomiMsgReceiver extends PushMessageReceiver {

    private static final String TAG = XiaomiMsgReceiver.class.getSimpleName();
    /**
     * Holds the ID from the last successful register command on this receiver instance and stays
     * null until one succeeds.
     */
    private String mRegId;


    //透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtils.d(TAG, "onReceivePassThroughMessage is called. ");
    }

    //通知消息点击
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.d(TAG,"onNotificationMessageClicked miPushMessage "+message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
         LogUtils.d(TAG, "onNotificationMessageArrived is called. ");
    }

    //注册返回信息
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.d(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty; a successful register
        // command stores it as the registration ID.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 counts as success; on any other code mRegId keeps its earlier
            // value.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
             }
        }
        LogUtils.d(TAG, "cmd: " + command +
                " | arg: " + cmdArg1 +
                " | result: " + message.getResultCode() +
                " | reason: " + message.getReason()
        );
        LogUtils.d(TAG, "regId: " + mRegId);
        // Runs for every registration result, failed ones included, so a null or earlier ID can be
        // passed on as the token.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);

    }


}
