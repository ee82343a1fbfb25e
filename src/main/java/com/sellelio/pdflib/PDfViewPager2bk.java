/*
 * Displays a PDF in a ViewPager2 by first converting every page into an image file and then
 * showing those files. showPDFPath opens the document on the caller's thread to check the page
 * count, then a background thread runs pdfToBitmap. pdfToBitmap renders each page to a bitmap,
 * saves it through PdfUtils and returns the saved paths. The paths are handed to the adapter on
 * the UI thread, and Glide loads each one from disk, so the adapter never opens pages on the
 * renderer field. Page-event forwarding, tap detection in onInterceptTouchEvent and file lookup in
 * getSeekableFileDescriptor follow the same rules as the index-based pager.
 */
package com.sellelio.pdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sellelio.common.utils.PdfUtils;
import com.sellelio.pdflib.adapter.PdfRendererParams;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PDfViewPager2bk extends FrameLayout {
    /**
     * Multiplies page width and height in extractPdfParamsFromFirstPage; page images in
     * pdfToBitmap use their own scale instead.
     */
    protected static final float DEFAULT_QUALITY = 2.0f;
    protected static final int FIRST_PAGE = 0;
    protected static final int DEFAULT_OFFSCREENSIZE = 5;
    protected Context context;
    protected int offScreenSize;
    /**
     * Assigned in showPDFPath only to read the page count; it stays open until close() is called.
     */
    protected PdfRenderer renderer;
    protected float renderQuality;
    private ViewPager2 viewPager;
    /**
     * A single listener; addOnPageChangeListener overwrites it.
     */
    private ViewPager.OnPageChangeListener changeListener;
    private OnPdfOnClickListener listener;
    private MyHorizontalVpAdapter myHorizontalVpAdapter;
    private boolean isScroll = false;
    private String TAG = "PDFViewPager";
    /**
     * Tap-detection state shared by the cases of onInterceptTouchEvent, cleared on ACTION_DOWN.
     */
    private boolean isMove = false;
    private float posX = 0;
    private float posY = 0;
    private List<Integer> pdfList = new ArrayList<Integer>();
    /**
     * Adapter's backing list of image file paths, each FILE_PATH + "/" + a saved file name;
     * refilled in place so the adapter keeps the same list object.
     */
    private List<String> pdfBitmapList = new ArrayList<String>();

    public PDfViewPager2bk(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PDfViewPager2bk(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PDfViewPager2bk(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Inflates the layout with this view as root, finds the ViewPager2 and binds it to an adapter
     * over pdfBitmapList, which stays empty until a conversion finishes.
     */
    private void initView(Context context) {
        this.context = context;
        offScreenSize = DEFAULT_OFFSCREENSIZE;
        renderQuality = DEFAULT_QUALITY;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.viewpage2_layout, this);
        viewPager = findViewById(R.id.viewPager);
        myHorizontalVpAdapter = new MyHorizontalVpAdapter(R.layout.view_pdf_page2, pdfBitmapList);
        viewPager.setAdapter(myHorizontalVpAdapter);
        if (isScroll) {
            viewPager.setUserInputEnabled(!isScroll);
        }
        myHorizontalVpAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (listener != null) {

                }
            }
        });


        // Relays each ViewPager2 event to changeListener with unchanged arguments, reading the
        // field at event time.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (changeListener != null) {
                    changeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (changeListener != null) {
                    changeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (changeListener != null) {
                    changeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The renderer here is opened on the calling thread only to check the page count. The
     * conversion then opens the file again, resolving a relative asset path against the cache
     * directory. If that second open fails, the list
     * comes back empty and the pager keeps its previous pages. An IOException from the first open
     * is printed and nothing is shown.
     */
    public void showPDFPath(Context context, String pdfPath) {
        try {
            // Opening here throws IOException for a missing file, which the catch at the end
            // reports before any thread is started.
            renderer = new PdfRenderer(getSeekableFileDescriptor(pdfPath));
            if (renderer.getPageCount() > 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Picks the file the same way as the first two branches of
                        // getSeekableFileDescriptor; an absolute path that does not exist is
                        // passed through unchanged, so the open inside pdfToBitmap fails rather
                        // than trying the content resolver.
                        ArrayList<String> bitmapArrayList = pdfToBitmap(!new File(pdfPath).exists() && isAnAsset(pdfPath)
                                ? new File(PDfViewPager2bk.this.context.getCacheDir(), pdfPath) : new File(pdfPath));
                        if (bitmapArrayList.size() > 0) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread, so the adapter's list is only changed
                                    // on the thread that reads it.
                                    pdfBitmapList.clear();
                                    pdfBitmapList.addAll(bitmapArrayList);
                                    myHorizontalVpAdapter.setNewInstance(pdfBitmapList);
                                    myHorizontalVpAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });

                //启动线程
                thread.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens page 0, scales its size by renderQuality, truncates with the int cast (595x842 at 2.0
     * gives 1190x1684) and closes the page before returning, since only one page may be open at a
     * time.
     */
    protected PdfRendererParams extractPdfParamsFromFirstPage(PdfRenderer renderer, float renderQuality) {
        PdfRenderer.Page page = getPDFPage(renderer, FIRST_PAGE);
        PdfRendererParams pdfRendererParams = new PdfRendererParams();
        pdfRendererParams.setRenderQuality(renderQuality);
        pdfRendererParams.setOffScreenSize(offScreenSize);
        pdfRendererParams.setWidth((int) (page.getWidth() * renderQuality));
        pdfRendererParams.setHeight((int) (page.getHeight() * renderQuality));
        page.close();
        return pdfRendererParams;
    }


    protected ParcelFileDescriptor getSeekableFileDescriptor(String filePath) throws IOException {
        File file = new File(filePath);
        ParcelFileDescriptor parcelFileDescriptor;
        if (file.exists()) {
            parcelFileDescriptor = ParcelFileDescriptor
                    .open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } else if (isAnAsset(filePath)) {
            parcelFileDescriptor = ParcelFileDescriptor
                    .open(new File(this.context.getCacheDir(), filePath),
                            ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            URI uri = URI.create(String.format("file://%s", filePath));
            parcelFileDescriptor = this.context.getContentResolver()
                    .openFileDescriptor(Uri.parse(uri.toString()), "rw");
        }

        return parcelFileDescriptor;
    }

    /**
     * Any path that does not begin with "/" is treated as relative to the cache directory.
     */
    protected boolean isAnAsset(String filePath) {
        return !filePath.startsWith("/");
    }

    protected PdfRenderer.Page getPDFPage(PdfRenderer renderer, int pageNumber) {
        return renderer.openPage(pageNumber);
    }

    protected void releaseAllBitmaps() {

    }

    /**
     * Runs releaseAllBitmaps, then closes the page-count renderer if showPDFPath assigned one.
     */
    public void close() {
        this.releaseAllBitmaps();
        if (this.renderer != null) {
            this.renderer.close();
        }

    }

    public void releaseAll() {
        this.releaseAllBitmaps();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Smooth-scrolls and echoes the requested index back as the result.
     */
    public int currentPage(int index) {
        viewPager.setCurrentItem(index, true);
        return index;
    }


    /**
     * Items are file paths, so binding does no PDF work; Glide loads the image from disk into the
     * holder's image view using the top activity's lifecycle.
     */
    class MyHorizontalVpAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public MyHorizontalVpAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            ImageView bannerImg = helper.getView(R.id.imageView);
            Glide.with(ActivityUtils.getTopActivity()).load(item).into(bannerImg);
        }
    }

    public interface OnPdfOnClickListener {
        void onClickCall();
    }

    public void setOnPdfOnClickListener(OnPdfOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inverted meaning: setScroll(true) calls setUserInputEnabled(false), blocking swipes, and
     * setScroll(false) allows them again.
     */
    public void setScroll(boolean scroll) {
        isScroll = scroll;
        if (viewPager != null) {
            viewPager.setUserInputEnabled(!scroll);
        }
    }

    /**
     * Always returns false, so the pager keeps receiving the gesture. A tap is an ACTION_UP after
     * no single step between successive events moved more than 10 px on either axis, so a slow
     * drag in small steps still counts as a tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float currentX = ev.getX();
        float currentY = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                Log.e(TAG, "onInterceptTouchEvent ACTION_DOWN");
                posX = currentX;
                posY = currentY;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(currentX - posX);
                float dy = Math.abs(currentY - posY);

                if (dx > 10 || dy > 10) {
                    isMove = true;
                }
                Log.e(TAG, "onInterceptTouchEvent ACTION_MOVE");
                posX = currentX;
                posY = currentY;
                break;

            case MotionEvent.ACTION_UP:
                if (listener != null && !isMove) {
                    listener.onClickCall();
                    isMove = false;
                }
                Log.e(TAG, "onInterceptTouchEvent ACTION_UP");
                posX = currentX;
                posY = currentY;
                break;
        }

        return false;
    }

    /**
     * Computed once when the class is first used; pdfToBitmap joins this directory with the name
     * returned by PdfUtils.saveBitmapToLocal to form each item path.
     */
    public static final String FILE_PATH = Utils.getApp().getExternalCacheDir() + "/cache/pics";

    /**
     * Uses its own renderer, separate from the field, and closes it after the last page, so the
     * whole conversion runs on the calling background thread. An exception stops the loop but
     * keeps the paths saved so far, and pages whose save returns an empty name are skipped, so
     * list positions may not match page numbers.
     */
    private ArrayList<String> pdfToBitmap(File pdf) {
        ArrayList<String> bitmaps = new ArrayList<>();
        try {
            // Below API 21 no conversion runs and the empty list is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
                final int pageCount = renderer.getPageCount();
                LogUtils.e("文件转码开始:", "PDF张数： " + pageCount);
                int widthpx = ScreenUtils.getScreenWidth();
                for (int i = 0; i < pageCount; i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    int page_width = page.getWidth();
                    int page_height = page.getHeight();
                    // Portrait or square pages are drawn at twice their size (595x842 gives
                    // 1190x1684). A landscape 842x595 page on a 1080 px wide screen gets 1080/842
                    // ≈ 1.283, giving 1080x763.
                    float with_precent = 2f;
                    // landscape pages are scaled to fit the screen width
                    if (page_width > page_height) {
                        with_precent = widthpx * 1f / (page_width * 1f);
                    }
                    int mWidth = (int) (page.getWidth() * with_precent);
                    int mHeight = (int) (page.getHeight() * with_precent);
                    // ARGB_8888 with a white fill, so areas the page leaves transparent come out
                    // white in the saved image.
                    Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    // The clip covers the whole bitmap and the null transform scales the page to
                    // fill it.
                    Rect rect = new Rect(0, 0, mWidth, mHeight);
                    page.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    String s = PdfUtils.INSTANCE.saveBitmapToLocal(bitmap);
                    if (!TextUtils.isEmpty(s)) {
                        bitmaps.add(FILE_PATH + "/" + s);
                    }
                    // Closed before the next openPage because PdfRenderer allows only one open
                    // page at a time.
                    page.close();
                }
                renderer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }


}
