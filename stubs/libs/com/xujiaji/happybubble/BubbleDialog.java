// Stand-in for HappyBubble BubbleDialog: a Dialog whose window is a BubbleLayout holding one content
// view, placed next to the clicked view (below it when it fits, otherwise above) with its pointer at
// the view's centre, or in the middle of the screen when no view is given.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {
    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private int relativeOffset;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        bubbleLayout = new BubbleLayout(context);
    }

    public BubbleDialog setBubbleLayout(BubbleLayout layout) {
        bubbleLayout = layout;
        if (contentView != null) addContentView(contentView);
        return this;
    }

    /** Makes view the bubble's only content; it may be given again for each show. */
    public BubbleDialog addContentView(View view) {
        contentView = view;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(view);
        return this;
    }

    public BubbleDialog setBubbleContentView(View view) {
        return addContentView(view);
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    /** Extra distance in px between the clicked view and the bubble (negative moves it closer). */
    public BubbleDialog setRelativeOffset(int offset) {
        relativeOffset = offset;
        return this;
    }

    /** No dimming behind the bubble. */
    public BubbleDialog setTransParentBackground() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    /** Only Auto.UP_AND_DOWN exists, which is how the bubble is always placed. */
    public BubbleDialog autoPosition(Auto auto) {
        return this;
    }

    @Override
    public void show() {
        if (bubbleLayout.getParent() == null) setContentView(bubbleLayout);
        if (clickedView != null) place();
        super.show();
    }

    private void place() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int[] at = new int[2];
        clickedView.getLocationOnScreen(at);
        bubbleLayout.setLook(true, 0);
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int w = bubbleLayout.getMeasuredWidth();
        int h = bubbleLayout.getMeasuredHeight();
        int below = at[1] + clickedView.getHeight() + relativeOffset;
        boolean down = below + h <= dm.heightPixels;
        int y = down ? below : at[1] - relativeOffset - h;
        int centerX = at[0] + clickedView.getWidth() / 2;
        int x = Math.max(0, Math.min(centerX - w / 2, dm.widthPixels - w));
        bubbleLayout.setLook(down, centerX - x);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
