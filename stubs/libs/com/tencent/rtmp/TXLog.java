// Stand-in for the Tencent real-time audio/video SDK's log (LiteAVSDK_TRTC's com.tencent.rtmp.TXLog): writes
// to the Android log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
