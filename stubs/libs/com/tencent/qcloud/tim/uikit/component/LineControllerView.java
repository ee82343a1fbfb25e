// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component) LineControllerView: a settings row
// showing its name (android:text) and a content text; the app sets the content and listens for clicks on the row.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LineControllerView extends LinearLayout {
    private final TextView content;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView name = new TextView(context);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        name.setText(a.getText(0));
        a.recycle();
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content = new TextView(context);
        addView(content);
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
