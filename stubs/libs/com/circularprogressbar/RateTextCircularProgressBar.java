// Stand-in for the circular progress library's ring with its rate ("45%") in the middle.
package com.circularprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RateTextCircularProgressBar extends FrameLayout {
    private final CircularProgressBar circularProgressBar;
    private final TextView rateText;

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circularProgressBar = new CircularProgressBar(context);
        rateText = new TextView(context);
        rateText.setGravity(Gravity.CENTER);
        rateText.setTextColor(Color.DKGRAY);
        addView(circularProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setProgress(0);
    }

    public CircularProgressBar getCircularProgressBar() {
        return circularProgressBar;
    }

    public void setMax(int max) {
        circularProgressBar.max = max;
        setProgress(circularProgressBar.progress);
    }

    public void setProgress(int progress) {
        circularProgressBar.progress = progress;
        int max = circularProgressBar.max;
        rateText.setText((max > 0 ? progress * 100 / max : 0) + "%");
        circularProgressBar.invalidate();
    }
}
