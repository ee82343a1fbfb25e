package com.sellelio.pdflib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Pages of a local PDF file, each drawn by the platform PdfRenderer into an ImageView; a tap on a
 * page calls the page click listener.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private final View.OnClickListener pageClickListener;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private float scale = 1f;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this(context, pdfPath, null);
    }

    private PDFPagerAdapter(Context context, String pdfPath, View.OnClickListener pageClickListener) {
        this.context = context;
        this.pageClickListener = pageClickListener;
        try {
            descriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        PdfRenderer.Page page = renderer.openPage(position);
        Bitmap bitmap = Bitmap.createBitmap((int) (page.getWidth() * 2 * scale), (int) (page.getHeight() * 2 * scale), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        view.setImageBitmap(bitmap);
        view.setOnClickListener(pageClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Closes the renderer and its file. */
    public void releaseAll() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        renderer = null;
    }

    public static class Builder {
        private final Context context;
        private String pdfPath = "";
        private View.OnClickListener pageClickListener;
        private float scale = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
            return this;
        }

        public Builder setOnPageClickListener(View.OnClickListener listener) {
            this.pageClickListener = listener;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setOffScreenSize(int offScreenSize) {
            return this;
        }

        public PDFPagerAdapter create() {
            PDFPagerAdapter adapter = new PDFPagerAdapter(context, pdfPath, pageClickListener);
            adapter.scale = scale;
            return adapter;
        }
    }
}
