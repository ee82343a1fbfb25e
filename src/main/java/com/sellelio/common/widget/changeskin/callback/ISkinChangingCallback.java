/*
 * Callback contract with start, error and complete hooks around a skin change. It also carries a
 * ready-made implementation whose hooks all do nothing, exposed as a shared constant.
 */
package com.sellelio.common.widget.changeskin.callback;

public interface ISkinChangingCallback {

    /**
     * The no-op class holds no state, so this one instance can be shared by every caller.
     */
    DefaultSkinChangingCallback DEFAULT_SKIN_CHANGING_CALLBACK = new DefaultSkinChangingCallback();

    //开始换肤
    void onStart();

    //换肤出现错误
    void onError(Exception e);

    //换肤完成
    void onComplete();

    //默认实现了接口类的方法体，方便替换皮肤失败的回调处理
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
