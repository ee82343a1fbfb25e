// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.utils) ToastUtil: shows a short or long toast
// from any thread, or an IM error code.
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    /** The modified TUIKit's toast for an IM error code: the code itself. */
    public static void toastErrorMessage(int code) {
        toastShortMessage("Error code: " + code);
    }

    private static void show(String message, int duration) {
        BackgroundTasks.getInstance().runOnUiThread(
                () -> Toast.makeText(TUIKit.getAppContext(), message, duration).show());
    }
}
