// Stand-in for BubbleView BubbleFrameLayout: a FrameLayout drawn as a dark rounded bubble whose arrow
// points at the anchor BubblePopupWindow shows it against (no arrow when it sits on the anchor).
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleFrameLayout extends FrameLayout {
    static final int ARROW_NONE = 0, ARROW_UP = 1, ARROW_DOWN = 2, ARROW_LEFT = 3, ARROW_RIGHT = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrowSize;
    private final int radius;
    private final int basePadding;
    private int arrow = ARROW_NONE;

    public BubbleFrameLayout(Context context) {
        this(context, null);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = (int) (8 * density);
        radius = (int) (6 * density);
        basePadding = (int) (6 * density);
        paint.setColor(0xCC000000);
        setWillNotDraw(false);
        setArrow(ARROW_NONE);
    }

    /** Points the arrow; the content is padded so it stays clear of the arrow. */
    void setArrow(int direction) {
        arrow = direction;
        setPadding(basePadding + (arrow == ARROW_LEFT ? arrowSize : 0), basePadding + (arrow == ARROW_UP ? arrowSize : 0),
                basePadding + (arrow == ARROW_RIGHT ? arrowSize : 0), basePadding + (arrow == ARROW_DOWN ? arrowSize : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), a = arrowSize;
        RectF box = new RectF(arrow == ARROW_LEFT ? a : 0, arrow == ARROW_UP ? a : 0,
                w - (arrow == ARROW_RIGHT ? a : 0), h - (arrow == ARROW_DOWN ? a : 0));
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        Path tip = new Path();
        if (arrow == ARROW_UP) { tip.moveTo(w / 2 - a, a); tip.lineTo(w / 2, 0); tip.lineTo(w / 2 + a, a); }
        if (arrow == ARROW_DOWN) { tip.moveTo(w / 2 - a, h - a); tip.lineTo(w / 2, h); tip.lineTo(w / 2 + a, h - a); }
        if (arrow == ARROW_LEFT) { tip.moveTo(a, h / 2 - a); tip.lineTo(0, h / 2); tip.lineTo(a, h / 2 + a); }
        if (arrow == ARROW_RIGHT) { tip.moveTo(w - a, h / 2 - a); tip.lineTo(w, h / 2); tip.lineTo(w - a, h / 2 + a); }
        tip.close();
        path.op(tip, Path.Op.UNION);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
