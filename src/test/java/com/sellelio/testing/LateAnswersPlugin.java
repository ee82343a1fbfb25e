package com.sellelio.testing;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Runs before Robolectric sets up each test's application. Requests and image loads that the
 * last test left in flight can post their answers to the main looper after its reset; run while no
 * application is set up, they lay out views of an ended test and fail. So they are cancelled
 * here, and what they posted is dropped.
 */
public class LateAnswersPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        OkGo.getInstance().cancelAll();
        Glide.tearDown();
        if (Looper.getMainLooper() != null) { // none before the first test
            ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        }
    }
}
