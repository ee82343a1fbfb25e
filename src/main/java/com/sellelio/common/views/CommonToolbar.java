/*
 * Builds its three children in code inside a RelativeLayout: the back arrow pinned to the start,
 * the title centred, and the right text pinned to the end, all sized from one bar height and one
 * side padding. The click listeners read the two callback fields only when tapped, so callbacks
 * can be set or replaced at any time after construction. The XML attributes are read last, once
 * the views exist, to fill in the title and to decide whether the right text is shown.
 */
package com.sellelio.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelio.common.R;
import com.sellelio.common.utils.DensityUtils;

/**
 * Title bar: a back arrow on the left, the title in the centre and an optional text button on the
 * right. Attributes: {@code text} (title) and {@code right_text} (right button, hidden when empty).
 * The back arrow calls the LeftCallback, or finishes the host activity when none is set.
 */
public class CommonToolbar extends RelativeLayout {
    private final TextView tvTitle;
    private final TextView tvRight;
    private LeftCallback leftCallback;
    private RightTextCallback rightTextCallback;

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // barHeight and side come from DensityUtils.dp2px with 48 and 15. Every child size,
        // padding and margin below is derived from these two values.
        int barHeight = DensityUtils.dp2px(context, 48f);
        int side = DensityUtils.dp2px(context, 15f);
        setMinimumHeight(barHeight);
        // A background set in XML is kept; only a missing one is replaced with white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        ImageView ivLeft = new ImageView(context);
        ivLeft.setImageResource(R.drawable.abc_ic_ab_back_material);
        ivLeft.setPadding(side, 0, side, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(ivLeft, leftParams);
        ivLeft.setOnClickListener(v -> {
            if (leftCallback != null) {
                leftCallback.callback();
            } else {
                // With no LeftCallback, the arrow finishes the activity found behind the view's
                // context. If no activity is found, the tap does nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Equal margins of barHeight + side on both sides keep the centred title out of the back
        // arrow's area. Because the title is single-line with an end ellipsis, a long title is cut
        // short before those margins rather than spreading under the arrow.
        titleParams.leftMargin = barHeight + side;
        titleParams.rightMargin = barHeight + side;
        addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextColor(Color.parseColor("#333333"));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(side, 0, side, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(tvRight, rightParams);
        tvRight.setOnClickListener(v -> {
            if (rightTextCallback != null) {
                rightTextCallback.callback();
            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonToolbar);
        tvTitle.setText(a.getString(R.styleable.CommonToolbar_text));
        String rightText = a.getString(R.styleable.CommonToolbar_right_text);
        // The TypedArray is recycled as soon as both strings are read. rightText is held in a
        // local so it can still be used after the recycle.
        a.recycle();
        tvRight.setText(rightText);
        // An empty or missing right_text hides the right text with GONE, so it takes no space.
        tvRight.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
    }

    private static Activity findActivity(Context context) {
        // Walks down the ContextWrapper chain through getBaseContext until an Activity turns up. A
        // context that is not a wrapper ends the loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public LeftCallback getLeftCallback() {
        return leftCallback;
    }

    public void setLeftCallback(LeftCallback leftCallback) {
        this.leftCallback = leftCallback;
    }

    public void setRightTextCallback(RightTextCallback rightTextCallback) {
        this.rightTextCallback = rightTextCallback;
    }

    /** Tap on the back arrow. */
    public interface LeftCallback {
        void callback();
    }

    /** Tap on the right text. */
    public interface RightTextCallback {
        void callback();
    }
}
