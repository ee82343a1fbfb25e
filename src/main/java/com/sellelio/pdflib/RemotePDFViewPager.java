/*
 * Downloads a PDF from a URL into the app's cache directory and relays the download callbacks to a
 * DownloadFile.Listener. Each constructor sets context and listener before calling init, because
 * init starts the download at once and every callback goes through this.listener. The XML
 * constructor reads the pdfUrl attribute and installs a NullListener so callbacks always have a
 * target.
 */
package com.sellelio.pdflib;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.sellelio.pdflib.remote.DownloadFile;
import com.sellelio.pdflib.remote.DownloadFileUrlConnectionImpl;
import com.sellelio.pdflib.util.FileUtil;

import java.io.File;

public class RemotePDFViewPager extends ViewPager implements DownloadFile.Listener {

    protected Context context;
    protected DownloadFile.Listener listener;
    protected DownloadFile downloadFile;

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        // The pager passes itself as the download listener, so results come back through
        // onSuccess, onFailure and onProgressUpdate below.
        DownloadFile downloadFile = new DownloadFileUrlConnectionImpl(context, new Handler(), this);
        init(downloadFile, url);
    }

    public RemotePDFViewPager(Context context, DownloadFile downloadFile, String url, DownloadFile.Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        init(downloadFile, url);
    }

    public RemotePDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.listener = new NullListener();
        init(attrs);
    }

    private void init(DownloadFile downloadFile, String url) {
        setDownloader(downloadFile);
        // The target is the cache directory plus a file name derived from the URL by FileUtil.
        File file = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url));
        downloadFile.download(url, file.getAbsolutePath());
    }

    private void init(AttributeSet attr) {
        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, R.styleable.PDFViewPager);
            String url = a.getString(R.styleable.PDFViewPager_pdfUrl);
            // With no pdfUrl attribute, or an empty one, no download starts and downloadFile stays
            // null.
            if (url != null && url.length() > 0) {
                DownloadFile downloadFile = new DownloadFileUrlConnectionImpl(context, new Handler(), this);
                this.init(downloadFile, url);
            }
            a.recycle();
        }
    }

    public void setDownloader(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }

    public void onSuccess(String url, String destinationPath) {
        this.listener.onSuccess(url, destinationPath);
    }

    public void onFailure(Exception e) {
        this.listener.onFailure(e);
    }

    public void onProgressUpdate(int progress, int total) {
        this.listener.onProgressUpdate(progress, total);
    }

    /**
     * An IllegalArgumentException from the base touch handling is printed and the event is
     * reported as not intercepted.
     */
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        try {
            return super.onInterceptTouchEvent(arg0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty callbacks used by the XML constructor, so forwarding never needs a null check.
     */
    public class NullListener implements DownloadFile.Listener {
        public void onSuccess(String url, String destinationPath) {
        }

        public void onFailure(Exception e) {
        }

        public void onProgressUpdate(int progress, int total) {
        }
    }
}
