/*
 * Declares a single no-argument notification, onSkinChanged, for skin change listeners.
 */
package com.sellelio.common.changeskin.callback;

/**
 * 皮肤加载监听
 */
public interface ISkinChangedListener {
    void onSkinChanged();

}
