/*
 * Lets the user draw with a finger. Each down and move event is stored as a point, and a red line
 * segment is painted into an offscreen bitmap the size of the screen, which onDraw copies onto the
 * view. show() later throws that bitmap away, builds a new one and redraws the stored points as a
 * single blue path, joining only steps that moved more than 4 pixels on both axes. The bitmap, its
 * canvas and the point list are shared by the touch handler, show() and onDraw.
 */
package com.sellelio.live.ui.course.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.sellelio.live.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义DrawView，实现Canvas
 */
public class DrawView extends View {
    private Paint paint; //定义画笔
    private Canvas canvas = null;
    private Bitmap bitmap;

    /**
     * Grows with every down and move event across all strokes and is never cleared here, so show()
     * replays everything drawn since the view was created.
     */
    private List<Mpoint> mpointList = new ArrayList<>();
    private int x_begin, y_begin, x_end, y_end;
    private Path mPath;

    /*
     * 初始化方法，创建一个屏幕大小的画布
     */
    public DrawView(Context context) {
        super(context);
        // The size comes from the screen of the top activity, not from the view's measured size,
        // so the bitmap is the same whatever size the layout gives this view.
        bitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(ActivityUtils.getTopActivity())
                , ScreenUtil.getScreenHeight(ActivityUtils.getTopActivity())
                , Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
    }

    /*
     * 在布局文件中使用时调用的构造方法
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(ActivityUtils.getTopActivity())
                , ScreenUtil.getScreenHeight(ActivityUtils.getTopActivity())
                , Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        if (mPath != null) {
            canvas.drawPath(mPath, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);// 画出位图
    }

    //该方法是Android的事件捕获

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // A down event only records the start point; nothing is drawn until the first move, so a
        // single tap leaves no mark.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//当动作为按下时执行
            x_begin = (int) event.getX();//获取当前X值
            y_begin = (int) event.getY();//获取当前Y值

            Mpoint mpoint = new Mpoint(x_begin, y_begin, System.currentTimeMillis());

            mpointList.add(mpoint);


        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {//当动作为移动时执行
            x_end = (int) event.getX();
            y_end = (int) event.getY();

            Mpoint mpoint = new Mpoint(x_end, y_end, System.currentTimeMillis());

            mpointList.add(mpoint);

            Paint p = new Paint();//创建画笔
            p.setColor(Color.RED);
            p.setStrokeWidth(3);
            // Draws into the field canvas backed by the bitmap, not into the onDraw canvas, so the
            // line persists and invalidate is what makes it appear.
            canvas.drawLine(x_begin, y_begin, x_end, y_end, p);//绘制线条
            invalidate();//重画图，会调用OnDraw方法
            x_begin = x_end;//动作移动时，上一次x值为当前x值
            y_begin = y_end;
        }
        return true;//一定要设置返回值,如果onTouchEvent为false,则只产生一次ACTION_DOWN触摸事件

    }

    public void show() {

        /**
         * 轨迹容错率：dx>4&&dy>4
         */
        //Math.abs()取绝对值
        paint = new Paint();// 画轨迹
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        // The red lines drawn during touch exist only in the old bitmap, so after it is recycled
        // only the blue path is visible.
        bitmap.recycle();//回收之前创建的第一张bitmap
        canvas = null;//然后释放canvas
        //利用bitmap重新新建一个画布类
        bitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(ActivityUtils.getTopActivity())
                , ScreenUtil.getScreenHeight(ActivityUtils.getTopActivity())
                , Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        mPath = new Path();
        // Pairs each point with the one before it; with fewer than two points the loop does not
        // run and an empty path is drawn.
        for (int i = 1; i < mpointList.size(); i++) {
            Mpoint strat = mpointList.get(i);
            Mpoint end = mpointList.get(i - 1);
            int abs1 = (int) Math.abs(strat.getX() - end.getX());
            int abs2 = (int) Math.abs(strat.getY() - end.getY());
            // Both offsets must exceed 4. From (10,10) to (20,20) this gives a curve ending at the
            // midpoint (15,15) with (10,10) as the control point. From (10,10) to (20,13), dy is
            // 3, so the pen only moves to (20,13) and the line breaks.
            if (abs1 > 4 && abs2 > 4) {
                mPath.quadTo(end.getX(), end.getY()
                        , (end.getX() + strat.getX()) / 2
                        , (end.getY() + strat.getY()) / 2);
            } else {
                mPath.moveTo(strat.getX(), strat.getY());
            }
            // The redraw runs later, after mPath has been drawn into the new canvas below.
            this.invalidate();

        }
        canvas.drawPath(mPath, paint);
    }


    /**
     * Inner class holding one touch point's coordinates and the time it was recorded.
     */
    class Mpoint {
        float x, y;
        long currentTimeMillis;

        public Mpoint(float x, float y, long currentTimeMillis) {
            this.x = x;
            this.y = y;
            this.currentTimeMillis = currentTimeMillis;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public long getCurrentTimeMillis() {
            return currentTimeMillis;
        }

        public void setCurrentTimeMillis(long currentTimeMillis) {
            this.currentTimeMillis = currentTimeMillis;
        }
    }


}
