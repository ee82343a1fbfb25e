// Stand-in for HappyBubble BubbleLayout: a FrameLayout drawn as a rounded bubble with a pointer
// ("look") on its top or bottom edge. A look length or width of 0 draws no pointer.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.TRANSPARENT;
    private int bubbleRadius;
    private int lookLength;
    private int lookWidth;
    /**
     * Only the top or bottom edge can carry the pointer in this stub, unlike HappyBubble's
     * BubbleLayout, whose pointer can also sit on the left or right edge.
     */
    private boolean lookUp = true;
    private int lookX = -1;

    public BubbleLayout(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        bubbleRadius = (int) (8 * density);
        lookLength = (int) (10 * density);
        lookWidth = (int) (14 * density);
        setWillNotDraw(false);
        updatePadding();
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /** A shadow of about 3dp around the bubble in this colour. */
    public void setShadowColor(int color) {
        shadowColor = color;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
    }

    public int getBubbleRadius() {
        return bubbleRadius;
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        invalidate();
    }

    public void setLookLength(int length) {
        lookLength = length;
        updatePadding();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    /** Set by BubbleDialog: pointer on the top edge (bubble below the view) or the bottom edge, at x. */
    void setLook(boolean up, int x) {
        lookUp = up;
        lookX = x;
        updatePadding();
    }

    private int shadowSize() {
        return shadowColor == Color.TRANSPARENT ? 0 : (int) (3 * density);
    }

    private void updatePadding() {
        int s = shadowSize();
        setPadding(s, s + (lookUp ? lookLength : 0), s, s + (lookUp ? 0 : lookLength));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s = shadowSize();
        RectF box = new RectF(s, s + (lookUp ? lookLength : 0), getWidth() - s,
                getHeight() - s - (lookUp ? 0 : lookLength));
        path.reset();
        path.addRoundRect(box, bubbleRadius, bubbleRadius, Path.Direction.CW);
        if (lookLength > 0 && lookWidth > 0) {
            float x = lookX < 0 ? getWidth() / 2f
                    : Math.max(box.left + bubbleRadius + lookWidth / 2f, Math.min(lookX, box.right - bubbleRadius - lookWidth / 2f));
            float edge = lookUp ? box.top : box.bottom;
            float tip = lookUp ? box.top - lookLength : box.bottom + lookLength;
            Path look = new Path();
            look.moveTo(x - lookWidth / 2f, edge);
            look.lineTo(x, tip);
            look.lineTo(x + lookWidth / 2f, edge);
            look.close();
            path.op(look, Path.Op.UNION);
        }
        paint.setColor(bubbleColor);
        if (s > 0) paint.setShadowLayer(s, 0, 0, shadowColor);
        else paint.clearShadowLayer();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
