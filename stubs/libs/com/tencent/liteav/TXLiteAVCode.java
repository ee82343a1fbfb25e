// Stand-in for the Tencent real-time audio/video SDK's error codes (LiteAVSDK_TRTC): the one the app reads,
// with the SDK's value; the TRTCCloud stand-in reports it when a room cannot be entered.
package com.tencent.liteav;

public class TXLiteAVCode {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;
}
