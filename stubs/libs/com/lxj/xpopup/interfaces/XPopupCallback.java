// Stand-in for XPopup: the steps of a popup's life, told to the callback set on XPopup.Builder.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    /** Called on the back key; the popup then closes. */
    boolean onBackPressed(BasePopupView popupView);
}
