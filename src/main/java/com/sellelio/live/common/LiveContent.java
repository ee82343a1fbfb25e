/*
 * Keeps a process-wide video count as a mutable static, zero until set.
 */
package com.sellelio.live.common;

public class LiveContent {
    //视频数量
    public static int videoCount;

}
