/*
 * Renders a horizontally scrolling tab strip in which the selected tab gets blue bold text and a
 * blue indicator, and the others get gray normal text with a white indicator. addTab inflates a
 * tab per name and appends it to an inner LinearLayout, so a tab's child index is its position.
 * Taps and setCurrentPosition both restyle every tab, scroll the strip and update currentPosition,
 * but only taps call the OnSubSelectedListener.
 */
package com.sellelio.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelio.common.R;

public class SubTabView extends HorizontalScrollView {
    OnSubSelectedListener onTabSelectedListener;
    /**
     * Only child of the scroll view; tabs stay in insertion order.
     */
    LinearLayout ll_content;

    int currentPosition = 0;

    public SubTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ll_content = new LinearLayout(getContext());
        addView(ll_content);
        //去除滚动条
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnTabSelectedListener(OnSubSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * Programmatic selection, which does not call the listener. Indexes at or past the tab count
     * return without changing style, scroll or currentPosition.
     */
    public void setCurrentPosition(int index) {
        if (ll_content.getChildCount() <= index) {
            return;
        }
        LinearLayout view = (LinearLayout) ll_content.getChildAt(index);
        for (int i = 0; i < ll_content.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) ll_content.getChildAt(i);
            TextView tv_name = (TextView) linearLayout.getChildAt(0);
            // Each tab layout must hold its TextView at child 0 and the indicator view at child 1,
            // because both loops read them by position.
            View indecator = linearLayout.getChildAt(1);
            if (view == linearLayout) {
                indecator.setBackgroundResource(R.drawable.shap_blue_indicator);
                tv_name.setTextColor(getResources().getColor(R.color.common_blue));
                tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                indecator.setBackgroundResource(R.drawable.shap_white_indicator);
                tv_name.setTextColor(getResources().getColor(R.color.black999));
                tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        // Scrolls so the tab's left edge lands at the middle: left 300 in a 600-wide view gives x
        // 0. HorizontalScrollView clamps x into its scroll range.
        scrollTo(ll_content.getChildAt(index).getLeft() - getWidth() / 2, 0);
        currentPosition = index;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addTab(String tabName) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.sub_tab_liner, null);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int left = view.getLeft();
                // Same centering rule as setCurrentPosition, applied to the tapped tab before
                // restyling.
                scrollTo(left - getWidth() / 2, 0);
                LinearLayout linearLayout = (LinearLayout) view;
                for (int i = 0; i < ll_content.getChildCount(); i++) {
                    LinearLayout tab = (LinearLayout) ll_content.getChildAt(i);
                    TextView tv_name = (TextView) tab.getChildAt(0);
                    View indecator = tab.getChildAt(1);
                    if (linearLayout == tab) {
                        indecator.setBackgroundResource(R.drawable.shap_blue_indicator);
                        tv_name.setTextColor(getResources().getColor(R.color.common_blue));
                        tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        // The index comes from the loop, so it reflects the tab's position in
                        // ll_content at tap time.
                        currentPosition = i;
                        if (onTabSelectedListener != null) {
                            onTabSelectedListener.onSubTabSelected(view, i);
                        }
                    } else {
                        indecator.setBackgroundResource(R.drawable.shap_white_indicator);
                        tv_name.setTextColor(getResources().getColor(R.color.black999));
                        tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        });
        TextView tv_name = linearLayout.findViewById(R.id.tv_tab_name);
        tv_name.setText(tabName);
        ll_content.addView(linearLayout);
    }

    /**
     * 12 dp at density 2.0 is 24.0, plus 0.5 truncates to 24; the added 0.5 rounds to the nearest
     * pixel for positive values.
     */
    protected int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    protected int sp2px(float sp) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public interface OnSubSelectedListener {
        void onSubTabSelected(View view, int position);
    }

    /**
     * currentPosition keeps its value after the tabs are removed.
     */
    public void clear() {
        ll_content.removeAllViews();
    }
}
