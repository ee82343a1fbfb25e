package com.sellelio.live.tencent.course.feature;

import java.io.Serializable;

/**
 * The room's audio settings: whether the mic is used, ear monitoring (off) and whether the room is being
 * recorded.
 */
public class AudioConfig implements Serializable {
    private boolean mEnableAudio = true;
    private boolean mEnableEarMonitoring = false;
    private boolean mRecording = false;

    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
    }
}
