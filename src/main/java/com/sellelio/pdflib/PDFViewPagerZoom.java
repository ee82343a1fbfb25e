/*
 * A PDFViewPager whose adapter has no page click listener, can read a scale attribute from XML,
 * and prints and drops an IllegalArgumentException thrown while intercepting touches. The parent
 * constructors call init, so these overrides run during construction.
 */
package com.sellelio.pdflib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sellelio.pdflib.adapter.PDFPagerAdapter;

public class PDFViewPagerZoom extends PDFViewPager {

    /**
     * The parent's init(String) calls the initAdapter override below, so this path builds the
     * adapter without a scale.
     */
    public PDFViewPagerZoom(Context context, String url) {
        super(context, url);
    }

    public PDFViewPagerZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initAdapter(Context context,String url) {
        // Kept in the parent's field too, so getCount, currentPage and closeData reach it.
        setAdapter(pdfPagerAdapter = new PDFPagerAdapter.Builder(context)
                .setPdfPath(url)
                .setOffScreenSize(getOffscreenPageLimit())
                .create());
    }



    @Override
    protected void init(AttributeSet attrs) {
        // This runs from the parent constructor after it has set context, which the code below
        // relies on.
        if (isInEditMode()) {
            setBackgroundResource(R.drawable.flaticon_pdf_dummy);
            return;
        }
        if (null != attrs) {
            TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.PDFViewPager);
            String assetFileName = attrsArray.getString(R.styleable.PDFViewPager_assetFileName);
            // The scale defaults to 1 when the attribute is absent.
            float scale = attrsArray.getFloat(R.styleable.PDFViewPager_scale, 1f);
            if (null != assetFileName && assetFileName.length() > 0) {
                setAdapter(pdfPagerAdapter = new PDFPagerAdapter.Builder(context)
                        .setPdfPath(assetFileName)
                        .setScale(scale)
                        .setOffScreenSize(getOffscreenPageLimit())
                        .create());
            }
            attrsArray.recycle();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
