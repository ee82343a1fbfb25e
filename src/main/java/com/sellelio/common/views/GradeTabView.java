/*
 * Renders a horizontally scrolling row of grade tabs in which one tab at a time is highlighted
 * blue and the rest gray. Each addGrade call inflates a tab, labels it and appends it to an inner
 * LinearLayout, so a tab's child index is its position. A tap or setCurrentPosition restyles every
 * tab, scrolls the row and records the index in currentPosition, but only taps notify the
 * OnGradeSelectedListener.
 */
package com.sellelio.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelio.common.R;

public class GradeTabView extends HorizontalScrollView {
    OnGradeSelectedListener onGradeSelectedListener;
    /**
     * Sole child of the scroll view, holding the tabs left to right in insertion order.
     */
    LinearLayout ll_content;

    int currentPosition = 0;

    public GradeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ll_content = new LinearLayout(getContext());
        // A HorizontalScrollView accepts only one child, so every tab goes into ll_content.
        addView(ll_content);
        //去除滚动条
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnGradeSelectedListener(OnGradeSelectedListener onGradeSelectedListener) {
        this.onGradeSelectedListener = onGradeSelectedListener;
    }
    /**
     * Selects a tab from code without calling the listener. An index at or past the tab count
     * returns with nothing changed. Each tab must be a LinearLayout whose first child is its
     * TextView, or the casts fail.
     */
    public void setCurrentPosition(int index) {
        if(ll_content.getChildCount()<=index){
            return;
        }
        LinearLayout view = (LinearLayout) ll_content.getChildAt(index);
        for (int i = 0; i < ll_content.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) ll_content.getChildAt(i);
            TextView tv_name = (TextView) linearLayout.getChildAt(0);
            if (view == linearLayout) {
                tv_name.setBackgroundResource(R.drawable.tv_conner_grade_blue_back);
                tv_name.setTextColor(getResources().getColor(R.color.common_blue));
            } else {
                tv_name.setBackgroundResource(R.drawable.tv_conner_grade_gravy_back);
                tv_name.setTextColor(getResources().getColor(R.color.black999));
            }
        }
        // Puts the tab's left edge at the middle of the view: left 600 in a 400-wide view gives x
        // 400. HorizontalScrollView clamps x to its scroll range, so the first tab, at left 0,
        // gives -200 and stays at 0.
        scrollTo(ll_content.getChildAt(index).getLeft() - getWidth() / 2, 0);
        currentPosition = index;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addGrade(String gradeName) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.grade_tab_liner, null);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int left = view.getLeft();
                scrollTo(left - getWidth() / 2, 0);
                LinearLayout linearLayout = (LinearLayout) view;
                for (int i = 0; i < ll_content.getChildCount(); i++) {
                    LinearLayout tab = (LinearLayout) ll_content.getChildAt(i);
                    TextView tv_name = (TextView) tab.getChildAt(0);
                    if (linearLayout == tab) {
                        tv_name.setBackgroundResource(R.drawable.tv_conner_grade_blue_back);
                        tv_name.setTextColor(getResources().getColor(R.color.common_blue));
                        // Tabs are matched by identity, so the recorded index is the clicked tab's
                        // position in ll_content at tap time.
                        currentPosition = i;
                        if (onGradeSelectedListener != null) {
                            onGradeSelectedListener.onGradeTabSelected(view, i);
                        }
                    } else {
                        tv_name.setBackgroundResource(R.drawable.tv_conner_grade_gravy_back);
                        tv_name.setTextColor(getResources().getColor(R.color.black999));
                    }
                }
            }
        });
        TextView tv_name = linearLayout.findViewById(R.id.tv_grade_name);
        tv_name.setText(gradeName);
        ll_content.addView(linearLayout);
    }

    /**
     * Rounds to the nearest pixel for positive input: 15 dp at density 1.5 is 22.5, plus 0.5 gives
     * 23.
     */
    protected int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    protected int sp2px(float sp) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public interface OnGradeSelectedListener {
        void onGradeTabSelected(View view, int position);
    }

    /**
     * Removes every tab; currentPosition is not changed here.
     */
    public void clear() {
        ll_content.removeAllViews();
    }
}
