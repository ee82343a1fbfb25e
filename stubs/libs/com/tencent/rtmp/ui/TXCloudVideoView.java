// Stand-in for the Tencent real-time audio/video SDK's video view (LiteAVSDK_TRTC's TXCloudVideoView): a plain
// FrameLayout that the TRTCCloud stand-in is handed for a local preview or a remote user's video; nothing is
// rendered in it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
