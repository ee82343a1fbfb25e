// Stand-in for the whiteboard library's (com.naoxiang.wp.wblib, private, not served) DrawPenView: while the
// pen is on (OperationUtils.DISABLE), a touch draws a stroke; a finished stroke is kept as an undoable step in
// OperationUtils.savePoints and posted on LiveEventBus "TCP_SEND_SERVER_POINT" for the room. The board draws
// the kept strokes, so undo and redo (after the steps changed) redraw it; doDrawSync draws a stroke from elsewhere.
package com.naoxiang.wp.wblib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.naoxiang.wp.wblib.bean.DrawPoint;
import com.naoxiang.wp.wblib.bean.PointData;
import com.naoxiang.wp.wblib.utils.OperationUtils;

public class DrawPenView extends View {

    public interface DrawPenCallback {
        void moveLeft();

        void moveRight();

        void disable();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointData stroke;

    public DrawPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawPenCallbackListener(DrawPenCallback callback) {
    }

    public void setPaint(Paint ignored) {
        setPenColor();
        setPenSize();
    }

    public void setPenSize() {
        paint.setStrokeWidth(OperationUtils.getInstance().mCurrentPenSize);
    }

    public void setPenColor() {
        paint.setColor(OperationUtils.getInstance().mCurrentColor);
    }

    public void undo() {
        invalidate();
    }

    public void redo() {
        invalidate();
    }

    public void doDrawSync(PointData data) {
        OperationUtils.getInstance().savePoints.add(new DrawPoint(1, data));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!OperationUtils.getInstance().DISABLE) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new PointData();
                stroke.color = OperationUtils.getInstance().mCurrentColor;
                stroke.size = OperationUtils.getInstance().mCurrentPenSize;
                // fall through: the first point
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.points.add(event.getX());
                    stroke.points.add(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (stroke != null) {
                    OperationUtils.getInstance().savePoints.add(new DrawPoint(1, stroke));
                    OperationUtils.getInstance().deletePoints.clear();
                    LiveEventBus.get("TCP_SEND_SERVER_POINT", PointData.class).post(stroke);
                    stroke = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawPoint step : OperationUtils.getInstance().savePoints) {
            if (step.type != 1 || step.stroke == null) continue;
            paint.setColor(step.stroke.color);
            paint.setStrokeWidth(step.stroke.size);
            for (int i = 2; i + 1 < step.stroke.points.size(); i += 2) {
                canvas.drawLine(step.stroke.points.get(i - 2), step.stroke.points.get(i - 1),
                        step.stroke.points.get(i), step.stroke.points.get(i + 1), paint);
            }
        }
    }
}
