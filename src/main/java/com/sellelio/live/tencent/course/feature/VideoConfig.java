package com.sellelio.live.tencent.course.feature;

import com.tencent.trtc.TRTCCloudDef;

import java.io.Serializable;

/**
 * The room's video settings: whether the camera is used and published, and the cloud mixing mode (none
 * unless set to TRTC_TranscodingConfigMode_Manual).
 */
public class VideoConfig implements Serializable {
    private boolean mEnableVideo = true;
    private boolean mPublishVideo = true;
    private int mCloudMixtureMode = TRTCCloudDef.TRTC_TranscodingConfigMode_Unknown;

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public boolean isPublishVideo() {
        return mPublishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
    }

    public int getCloudMixtureMode() {
        return mCloudMixtureMode;
    }
}
