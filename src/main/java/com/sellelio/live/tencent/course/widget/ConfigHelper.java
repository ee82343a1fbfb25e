package com.sellelio.live.tencent.course.widget;

import com.sellelio.live.tencent.course.feature.AudioConfig;
import com.sellelio.live.tencent.course.feature.VideoConfig;

/**
 * The audio and video settings shared by the room screens, one of each per process.
 */
public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();
    private final AudioConfig mAudioConfig = new AudioConfig();
    private final VideoConfig mVideoConfig = new VideoConfig();

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }
}
