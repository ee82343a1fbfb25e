/*
 * A ViewPager that shows PDF pages through a PDFPagerAdapter and reports taps to one
 * OnPdfOnClickListener. The adapter comes from the assetFileName XML attribute, from the URL
 * constructor, or later from showPDFPath. Until then, getCount, currentPage and closeData act as
 * if there are no pages. Both touch callbacks share isMove and the last pointer position to tell a
 * tap from a drag.
 */
package com.sellelio.pdflib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sellelio.pdflib.adapter.PDFPagerAdapter;

public class PDFViewPager extends ViewPager {

    /**
     * May stay null; every place that fires it checks for null first.
     */
    private OnPdfOnClickListener listener;

    /**
     * Null until an adapter is built, and replaced each time initAdapter or showPDFPath runs.
     */
    protected PDFPagerAdapter pdfPagerAdapter;

    protected Context context;
    private boolean isScroll = false;

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    /**
     * Builds the adapter at once through init(String), which subclasses may override.
     */
    public PDFViewPager(Context context,String url) {
        super(context);
        this.context = context;
        init(url);
    }

    /**
     * Sets up the adapter for the given pdf path and clears the scroll flag.
     *
     * @param assetFileName
     */
    protected void init(String assetFileName) {
        initAdapter(context,assetFileName);
        setScroll(false);
    }


    /**
     * Sets up the adapter from the assetFileName XML attribute.
     *
     * @param attrs
     */
    protected void init(AttributeSet attrs) {
        // In the layout editor the view only shows a grey translucent background and loads no PDF.
        if (isInEditMode()) {
            setBackgroundColor(Color.parseColor("#88888888"));
            return;
        }
        if (null != attrs) {
            TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.PDFViewPager);
            String assetFileName = attrsArray.getString(R.styleable.PDFViewPager_assetFileName);
            // A missing or empty attribute leaves the adapter null until showPDFPath is called.
            if (null != assetFileName && assetFileName.length() > 0) {
                initAdapter(context,assetFileName);
            }
            attrsArray.recycle();
        }
    }

    protected void initAdapter(Context
                                       context, String url) {
        // The click listener reads the listener field at tap time, so a listener set after this
        // call still receives taps.
        pdfPagerAdapter = new PDFPagerAdapter.Builder(context)
                .setPdfPath(url)
                .setOnPageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onClickCall();
                        }
                    }
                })
                .setOffScreenSize(getOffscreenPageLimit())
                .create();
        setAdapter(pdfPagerAdapter);
    }

    /**
     * Builds the same adapter as initAdapter, so a path can be loaded after construction.
     */
    public void showPDFPath(Context context,String url){
        pdfPagerAdapter = new PDFPagerAdapter.Builder(context)
                .setPdfPath(url)
                .setOnPageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onClickCall();
                        }
                    }
                })
                .setOffScreenSize(getOffscreenPageLimit())
                .create();
        setAdapter(pdfPagerAdapter);
    }

    /**
     * Moves only when 0 <= index < count and returns the resulting page. For example, with 5 pages
     * index 5 does not move and returns the current page, and the return in finally hides any
     * error from setCurrentItem.
     */
    public int currentPage(int index){
        if(pdfPagerAdapter == null) return 0;

        int count = pdfPagerAdapter.getCount();
        if(index >= 0 && index < count){
            try {
                setCurrentItem(index);
            } catch (Exception e){
                e.printStackTrace();
            } catch (Throwable e){

            } finally {
                return getCurrentItem();
            }
        }
        return getCurrentItem();
    }


    public int getCount(){
        if(pdfPagerAdapter == null) return 0;
        return pdfPagerAdapter.getCount();
    }


    /**
     * Set pdf click event
     * 设置pdf点击事件
     * @param listener
     */
    public void setOnPdfOnClickListener(OnPdfOnClickListener listener){
        this.listener = listener;
    }

    /**
     * 释放适配器数据
     */
    public void closeData(){
        if(pdfPagerAdapter != null){
            pdfPagerAdapter.releaseAll();
        }
    }

    private String TAG="PDFViewPager";
    private boolean isMove = false;
    /**
     * Shared by both touch callbacks, and updated on every event, so each MOVE is measured from
     * the previous event, not from DOWN.
     */
    private float posX = 0,posY = 0;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                Log.e(TAG, "onInterceptTouchEvent ACTION_DOWN");
                posX = x;
                posY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an UP with no step over 10 pixels since DOWN.
                if(listener != null && !isMove){
                    listener.onClickCall();
                    isMove = false;
                }
                Log.e(TAG, "onInterceptTouchEvent ACTION_UP");
                posX = x;
                posY = y;
                break;
            case MotionEvent.ACTION_MOVE:

                float tempX = Math.abs(x - posX);
                float tempY = Math.abs(y - posY);
                // Example: a step from (100,100) to (105,112) gives tempY 12, which marks the
                // gesture as a drag, so the following UP fires no click.
                if (tempX > 10 || tempY > 10) {
                    isMove = true;
                }

                Log.e(TAG, "onInterceptTouchEvent ACTION_MOVE");
                posX = x;
                posY = y;
                break;
        }

        // The ViewPager's own handling still runs, so swipes change pages.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                Log.e(TAG, "onInterceptTouchEvent ACTION_DOWN");
                posX = x;
                posY = y;
                break;
            case MotionEvent.ACTION_UP:
                if(listener != null && !isMove){
                    listener.onClickCall();
                    isMove = false;
                }
                Log.e(TAG, "onInterceptTouchEvent ACTION_UP");
                posX = x;
                posY = y;
                break;
            case MotionEvent.ACTION_MOVE:

                float tempX = Math.abs(x - posX);
                float tempY = Math.abs(y - posY);
                if (tempX > 10 || tempY > 10) {
                    isMove = true;
                }

                Log.e(TAG, "onInterceptTouchEvent ACTION_MOVE");
                posX = x;
                posY = y;
                break;
        }
        // Returning true on every event makes the pager take each gesture from its first event, so
        // the rest of that gesture goes to onTouchEvent above.
        return true;
    }

    /**
     * 设置是否可滑动的标志
     * @param scroll 是否能拖动
     */
    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    /**
     * The single callback used for every tap on the pager.
     */
    public interface OnPdfOnClickListener{
        void onClickCall();
    }
}
