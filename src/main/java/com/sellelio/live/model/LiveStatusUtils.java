/*
 * Shares one static, unsynchronized flag across the process; it reads false until setGrantShowBar
 * is first called.
 */
package com.sellelio.live.model;

public class LiveStatusUtils {
    private static boolean grantShowBar;//老师点击的答题卡显示状态
    public static boolean isGrantShowBar() {
        return grantShowBar;
    }

    public  static void setGrantShowBar(boolean grantShowBar) {
        LiveStatusUtils.grantShowBar = grantShowBar;
    }
}
