// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.utils) DateTimeUtil: a number of seconds as
// "HH:mm:ss".
package com.tencent.qcloud.tim.uikit.utils;

public class DateTimeUtil {
    public static String formatSecondsTo00(int seconds) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
