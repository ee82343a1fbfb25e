/*
 * Hosts a RemotePDFViewPager as its only added child. Each constructor ends in initView, which
 * starts that pager with a fixed document address and this view as its download listener. When the
 * download succeeds, onSuccess gives the pager an adapter built from the file name taken from the
 * URL. A failure is only logged, and progress updates are ignored.
 */
package com.sellelio.pdflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.sellelio.pdflib.adapter.PDFPagerAdapter;
import com.sellelio.pdflib.remote.DownloadFile;
import com.sellelio.pdflib.util.FileUtil;

/**
 * A view that builds a RemotePDFViewPager for a fixed PDF, shows it as its child and receives
 * that download's callbacks itself.
 */
public class MyPDFViewPager extends FrameLayout implements DownloadFile.Listener {

    RemotePDFViewPager remotePDFViewPager;

    public MyPDFViewPager(Context context) {
        super(context);
        initView(context);
    }

    public MyPDFViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyPDFViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.my_pdf_pager_layout, null);
        remotePDFViewPager = view.findViewById(R.id.mypdf);

        // Passing this as the listener routes the download outcome to onSuccess and onFailure
        // below, and the new pager replaces the one looked up on the line above.
        remotePDFViewPager = new RemotePDFViewPager(context, "https://css4.pub/2015/textbook/somatosensory.pdf", this);
        addView(remotePDFViewPager);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // The adapter is given the file name taken from the URL, not the destinationPath reported
        // by the download.
        PDFPagerAdapter adapter = new PDFPagerAdapter(getContext(), FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
    }

    @Override
    public void onFailure(Exception e) {
        // Only logs the failure, so the pager stays without an adapter.
        Log.e("onFailure","下载失败");
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }
}
