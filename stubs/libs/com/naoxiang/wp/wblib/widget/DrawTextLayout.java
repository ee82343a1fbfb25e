// Stand-in for the whiteboard library's (com.naoxiang.wp.wblib, private, not served) DrawTextLayout, the layer
// of texts on a board. No text tool is offered here, so it holds no texts: colour, undo and redo only redraw.
package com.naoxiang.wp.wblib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawTextLayout extends FrameLayout {

    public DrawTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor() {
        invalidate();
    }

    public void undo() {
        invalidate();
    }

    public void redo() {
        invalidate();
    }
}
