/*
 * Declares a single no-argument callback for being told that a skin change succeeded.
 */
package com.sellelio.common.widget.changeskin.callback;

public interface ISkinChangedListener {

    //皮肤更换成功时回调
    void onSkinChanged();
}
