// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component) TitleBarLayout: a title bar with a
// left, a middle and a right text and a right icon; the left and right sides take click listeners.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout {
    private final TextView left;
    private final TextView middle;
    private final TextView right;
    private final ImageView rightIcon;
    private final LinearLayout rightGroup;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new TextView(context);
        middle = new TextView(context);
        middle.setGravity(Gravity.CENTER);
        right = new TextView(context);
        rightIcon = new ImageView(context);
        addView(left);
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightGroup = new LinearLayout(context);
        rightGroup.addView(right);
        rightGroup.addView(rightIcon);
        addView(rightGroup);
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public void setTitle(String title, ITitleBarLayout.POSITION position) {
        (position == ITitleBarLayout.POSITION.LEFT ? left : position == ITitleBarLayout.POSITION.RIGHT ? right : middle).setText(title);
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * Only the left TextView takes the listener, and it has no size while its text is empty;
     * TUIKit's bar puts the listener on its whole left group, which also holds a back icon.
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
        rightIcon.setOnClickListener(listener);
    }
}
