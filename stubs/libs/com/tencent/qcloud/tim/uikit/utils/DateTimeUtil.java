// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.utils) DateTimeUtil: a number of seconds as
// "HH:mm:ss"; a span of seconds in days, hours, minutes and seconds (formatSeconds) or as "HH:mm:ss" (formatSeconds2).
package com.tencent.qcloud.tim.uikit.utils;

public class DateTimeUtil {
    public static String formatSecondsTo00(int seconds) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatSeconds(long seconds) {
        String timeStr = seconds + "秒";
        if (seconds > 60) {
            long second = seconds % 60, min = seconds / 60;
            timeStr = min + "分" + second + "秒";
            if (min > 60) {
                long hour = min / 60;
                timeStr = hour + "小时" + min % 60 + "分" + second + "秒";
                if (hour > 24) timeStr = hour / 24 + "天" + hour % 24 + "小时" + min % 60 + "分" + second + "秒";
            }
        }
        return timeStr;
    }

    public static String formatSeconds2(long seconds) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
