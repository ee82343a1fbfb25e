/*
 * Shows a row of text tags in a horizontal scroll view without a scroll bar. addIntro inflates one
 * tag per string, labels it and appends it to an inner LinearLayout, and a tap on a tag scrolls
 * the row so that tag's left edge sits near the middle. clear empties the row.
 */
package com.sellelio.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelio.common.R;

public class PersonIntroView extends HorizontalScrollView {
    OnGradeSelectedListener onGradeSelectedListener;
    LinearLayout ll_content;

    int currentPosition = 0;

    public PersonIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ll_content = new LinearLayout(getContext());
        // HorizontalScrollView takes only one child, so tags are added to ll_content.
        addView(ll_content);
        //去除滚动条
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnGradeSelectedListener(OnGradeSelectedListener onGradeSelectedListener) {
        this.onGradeSelectedListener = onGradeSelectedListener;
    }

    public void addIntro(String introName) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.tag_tab_liner, null);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int left = view.getLeft();
                // With left 500 in a 300-wide view the row scrolls to x 350; HorizontalScrollView
                // clamps negative results to 0.
                scrollTo(left - getWidth() / 2, 0);
                LinearLayout linearLayout = (LinearLayout) view;
                for (int i = 0; i < ll_content.getChildCount(); i++) {
                    LinearLayout tab = (LinearLayout) ll_content.getChildAt(i);
                    TextView tv_name = (TextView) tab.getChildAt(0);
                }
            }
        });
        TextView tv_name = linearLayout.findViewById(R.id.tv_grade_name);
        tv_name.setText(introName);
        ll_content.addView(linearLayout);
    }

    /**
     * Rounds half up for positive input: 10 dp at density 2.25 is 22.5, giving 23.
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

    public void clear() {
        ll_content.removeAllViews();
    }
}
