/*
 * Defines start, error and completion notifications for one skin load, with a shared do-nothing
 * implementation for callers that need no callbacks.
 */
package com.sellelio.common.changeskin.callback;

/**
 * 皮肤包加载回调，在加载皮肤时单独使用
 */
public interface ISkinChangingCallback {

    /**
     * Shared instance whose three methods all do nothing.
     */
    DefaultSkinChangingCallback DEFAULT_SKIN_CHANGING_CALLBACK = new DefaultSkinChangingCallback();

    void onStart();

    void onError(Exception e);

    void onComplete();

    class DefaultSkinChangingCallback implements ISkinChangingCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onComplete() {

        }
    }
}
