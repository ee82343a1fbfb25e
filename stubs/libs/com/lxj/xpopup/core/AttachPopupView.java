// Stand-in for XPopup AttachPopupView: a popup placed against popupInfo.atView, below it when it fits
// (always below for PopupPosition.Bottom), otherwise above; left-aligned with it, or centred on it
// when isCenterHorizontal. Without an anchor it is centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeWindow(WindowManager.LayoutParams lp) {
        View anchor = popupInfo.atView;
        if (anchor == null) return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int below = at[1] + anchor.getHeight();
        boolean down = popupInfo.popupPosition == PopupPosition.Bottom || below + h <= dm.heightPixels;
        int x = popupInfo.isCenterHorizontal ? at[0] + (anchor.getWidth() - w) / 2 : at[0];
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.x = Math.max(0, Math.min(x, dm.widthPixels - w));
        lp.y = down ? below : at[1] - h;
    }
}
