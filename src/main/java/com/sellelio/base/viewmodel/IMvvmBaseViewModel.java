/*
 * Declares how a view model attaches to, exposes and releases a page view of type V.
 */
package com.sellelio.base.viewmodel;

public interface IMvvmBaseViewModel<V> {

    /**
     * ui页面出现时调用
     */
    void attachUi(V pageView);

    /**
     * ui页面消失时调用
     */
    void detachUi();

    /**
     * 获取ui
     */
    V getPageView();

    /**
     * ui是否已绑定
     */
    boolean isUiAttach();
}
