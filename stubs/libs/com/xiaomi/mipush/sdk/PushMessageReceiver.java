// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk) PushMessageReceiver: the broadcast
// receiver that hands the push service's broadcasts to its callbacks. The message or command result
// travels as the serializable extra "key_message": a "register" result goes to
// onReceiveRegisterResult, other results to onCommandResult; a message on MESSAGE_ARRIVED to
// onNotificationMessageArrived, on RECEIVE_MESSAGE to onNotificationMessageClicked when it was shown
// as a notification, else to onReceivePassThroughMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String KEY_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable m = intent.getSerializableExtra(KEY_MESSAGE);
        if (m instanceof MiPushCommandMessage) {
            MiPushCommandMessage result = (MiPushCommandMessage) m;
            if ("register".equals(result.getCommand())) {
                onReceiveRegisterResult(context, result);
            } else {
                onCommandResult(context, result);
            }
        } else if (m instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) m;
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                onNotificationMessageArrived(context, message);
            } else if (message.isNotified()) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
