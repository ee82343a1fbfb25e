package com.sellelio.testing;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedChoreographer;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Method;

/**
 * Runs before Robolectric sets up each test's application. Requests and image loads that the
 * last test left in flight can post their answers to the main looper after its reset; run while no
 * application is set up, they lay out views of an ended test and fail. So they are cancelled
 * here, and what they posted or asked to lay out is dropped.
 */
public class LateAnswersPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        OkGo.getInstance().cancelAll();
        Glide.tearDown();
        if (Looper.getMainLooper() != null) { // none before the first test
            try { // layouts an answer asked for wait in the choreographer, not in the looper's queue
                Method resetChoreographers = ShadowPausedChoreographer.class.getDeclaredMethod("resetChoreographers");
                resetChoreographers.setAccessible(true);
                resetChoreographers.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        }
    }
}
