// Stand-in for BubbleView BubblePopupWindow: a PopupWindow showing a content view (usually the
// BubbleFrameLayout itself) next to an anchor as RelativePos says, with the bubble's arrow turned to
// the anchor. By default a touch on the bubble or outside it closes the window.
package com.cpiz.android.bubbleview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final BubbleFrameLayout bubbleView;
    private boolean cancelOnTouch = true;

    public BubblePopupWindow(View contentView, BubbleFrameLayout bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelOnTouchOutside(true);
        setTouchInterceptor((v, event) -> {
            // Closed after the touch has reached the content, so a tap on a button still counts.
            if (cancelOnTouch && event.getAction() == MotionEvent.ACTION_UP) v.post(this::dismiss);
            return false;
        });
    }

    /** Whether a touch on the bubble itself closes it. */
    public void setCancelOnTouch(boolean cancel) {
        cancelOnTouch = cancel;
    }

    /** Whether a touch outside the bubble closes it. */
    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    /** marginH and marginV are the px gaps to the anchor across and up-down. */
    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        int h = pos.getHorizontalRelate(), v = pos.getVerticalRelate();
        int arrow = v == RelativePos.ABOVE ? BubbleFrameLayout.ARROW_DOWN : v == RelativePos.BELOW ? BubbleFrameLayout.ARROW_UP
                : h == RelativePos.TO_LEFT ? BubbleFrameLayout.ARROW_RIGHT : h == RelativePos.TO_RIGHT ? BubbleFrameLayout.ARROW_LEFT
                : BubbleFrameLayout.ARROW_NONE;
        if (bubbleView != null) bubbleView.setArrow(arrow);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth(), ht = content.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int x = h == RelativePos.TO_LEFT ? at[0] - w - marginH
                : h == RelativePos.TO_RIGHT ? at[0] + anchor.getWidth() + marginH
                : at[0] + (anchor.getWidth() - w) / 2;
        int y = v == RelativePos.ABOVE ? at[1] - ht - marginV
                : v == RelativePos.BELOW ? at[1] + anchor.getHeight() + marginV
                : at[1] + (anchor.getHeight() - ht) / 2;
        showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
