/*
 * Displays a PDF as a horizontally swiped pager of page images. showPDFPath opens the document on
 * a background thread through getSeekableFileDescriptor and stores the PdfRenderer in the shared
 * renderer field. It then builds a list of page indices and posts it to the UI thread, where the
 * adapter's list is refilled and the pager moves to a page. The adapter renders each bound page on
 * the UI thread from that same renderer, so renderer must be assigned before any page is bound and
 * must stay open until close. ViewPager2 page events are relayed to one
 * ViewPager.OnPageChangeListener, and taps are detected in onInterceptTouchEvent rather than by
 * the child views.
 */
package com.sellelio.pdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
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
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sellelio.pdflib.adapter.PdfRendererParams;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PDfViewPager2 extends FrameLayout {
    /**
     * Scale factor applied to page width and height in extractPdfParamsFromFirstPage; with 2.0 a
     * 300x400 page gives params of 600x800.
     */
    protected static final float DEFAULT_QUALITY = 2.0f;
    protected static final int FIRST_PAGE = 0;
    /**
     * Copied into PdfRendererParams only; the pager itself gets an offscreen limit of 4 in
     * showPDFPath.
     */
    protected static final int DEFAULT_OFFSCREENSIZE = 5;
    protected Context context;
    protected int offScreenSize;
    /**
     * Assigned on the loader thread in showPDFPath and read on the UI thread by the adapter each
     * time a page is bound; every showPDFPath call assigns a new renderer.
     */
    protected PdfRenderer renderer;
    protected float renderQuality;
    private ViewPager2 viewPager;
    /**
     * Only one listener is held, so addOnPageChangeListener replaces any earlier one instead of
     * adding to it.
     */
    private ViewPager.OnPageChangeListener changeListener;
    private OnPdfOnClickListener listener;
    private MyHorizontalVpAdapter myHorizontalVpAdapter;
    private boolean isScroll = false;
    private String TAG = "PDFViewPager";
    /**
     * Tap-detection state for onInterceptTouchEvent: isMove is cleared on ACTION_DOWN, and
     * posX/posY hold the coordinates of the previous event in the gesture.
     */
    private boolean isMove = false;
    private float posX = 0;
    private float posY = 0;
    /**
     * The same list instance is handed to the adapter, holding page indices 0..n-1; showPDFPath
     * refills it in place on the UI thread so the adapter's data is never changed from the loader
     * thread.
     */
    private List<Integer> pdfList = new ArrayList<Integer>();

    public PDfViewPager2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PDfViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PDfViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Inflates the layout with this view as root so the ViewPager2 becomes a child; the adapter
     * starts on the empty pdfList and shows nothing until showPDFPath delivers pages.
     */
    private void initView(Context context) {
        this.context = context;
        offScreenSize = DEFAULT_OFFSCREENSIZE;
        renderQuality = DEFAULT_QUALITY;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.viewpage2_layout, this);
        viewPager = findViewById(R.id.viewPager);
        myHorizontalVpAdapter = new MyHorizontalVpAdapter(R.layout.view_pdf_page2, pdfList);
        viewPager.setAdapter(myHorizontalVpAdapter);

        myHorizontalVpAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (listener != null) {

                }
            }
        });


        // Each callback passes its arguments straight to changeListener, read when the event
        // fires, so a listener added after init still receives later events.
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
     * Returns at once; the file is opened on a new thread. If opening throws, the exception is
     * printed and the pager keeps its previous pages; a document with zero pages also leaves them
     * unchanged.
     */
    public void showPDFPath(Context context, String pdfPath) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    renderer = new PdfRenderer(getSeekableFileDescriptor(pdfPath));
                    if (renderer.getPageCount() > 0) {
                        // Built off the UI thread; a 3-page document gives [0, 1, 2].
                        List<Integer> pdfList = new ArrayList<Integer>();
                        for (int i = 0; i < renderer.getPageCount(); i++) {
                            pdfList.add(i);
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clear and addAll on the field, rather than swapping the
                                // reference, keep the adapter bound to the same list object.
                                PDfViewPager2.this.pdfList.clear();
                                PDfViewPager2.this.pdfList.addAll(pdfList);
                                myHorizontalVpAdapter.setNewInstance(PDfViewPager2.this.pdfList);
                                myHorizontalVpAdapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(0);
                                // Keeps up to four pages on each side of the current one bound, so
                                // their bitmaps are rendered before the user swipes to them.
                                viewPager.setOffscreenPageLimit(4);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //启动线程
        thread.start();
    }

    /**
     * Same loading path as the one-argument overload, but selects the given page once the list is
     * in place; position is passed to setCurrentItem unchanged.
     */
    public void showPDFPath(Context context, String pdfPath, int position) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    renderer = new PdfRenderer(getSeekableFileDescriptor(pdfPath));
                    if (renderer.getPageCount() > 0) {
                        List<Integer> pdfList = new ArrayList<Integer>();
                        for (int i = 0; i < renderer.getPageCount(); i++) {
                            pdfList.add(i);
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PDfViewPager2.this.pdfList.clear();
                                PDfViewPager2.this.pdfList.addAll(pdfList);
                                myHorizontalVpAdapter.setNewInstance(PDfViewPager2.this.pdfList);
                                myHorizontalVpAdapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(position);
                                viewPager.setOffscreenPageLimit(4);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //启动线程
        thread.start();
    }

    /**
     * Opens page 0, multiplies its size by renderQuality and truncates with the int cast, e.g.
     * 595x842 at 2.0 gives 1190x1684. The page is closed before returning because PdfRenderer
     * allows only one open page at a time.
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
     * Any path without a leading slash counts as relative to the cache directory.
     */
    protected boolean isAnAsset(String filePath) {
        return !filePath.startsWith("/");
    }

    /**
     * Single point through which both extractPdfParamsFromFirstPage and the adapter open pages, so
     * a subclass can override how pages are obtained.
     */
    protected PdfRenderer.Page getPDFPage(PdfRenderer renderer, int pageNumber) {
        return renderer.openPage(pageNumber);
    }

    protected void releaseAllBitmaps() {

    }

    /**
     * Calls releaseAllBitmaps first, then closes the renderer if one was loaded; the adapter opens
     * pages on this renderer, so call this only once no more pages will be bound.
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
     * Smooth-scrolls to index and returns the argument itself, not the position the pager ends up
     * on.
     */
    public int currentPage(int index) {
        viewPager.setCurrentItem(index, true);
        return index;
    }


    /**
     * Items are page indices, but convert reads the holder's adapter position; the two agree
     * because the list is always 0..n-1.
     */
    class MyHorizontalVpAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public MyHorizontalVpAdapter(int layoutResId, @Nullable List<Integer> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Integer item) {
            ImageView bannerImg = helper.getView(R.id.imageView);
            int pageType = helper.getAdapterPosition();
            // Registers the image view for child clicks on every bind.
            addChildClickViewIds(R.id.imageView);
            // Opens the page on the UI thread from the shared renderer; because only one page may
            // be open at a time, the page.close() further down must run before the next bind.
            PdfRenderer.Page page = getPDFPage(renderer, pageType);
            // Twice the page size in points, so a 595x842 page gives a 1190x1684 bitmap in
            // ARGB_4444.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_4444);
            if (page != null) {
                try {
                    // With null clip and null transform the page is scaled to fill the whole
                    // bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // Glide's request is tied to the lifecycle of whatever activity is on top when
                    // the page is bound.
                    Glide.with(ActivityUtils.getTopActivity()).load(bitmap).into(bannerImg);
                    page.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Invoked from onInterceptTouchEvent when a gesture ends without counting as a move.
     */
    public interface OnPdfOnClickListener {
        void onClickCall();
    }

    public void setOnPdfOnClickListener(OnPdfOnClickListener listener) {
        this.listener = listener;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    /**
     * Only observes touches and always returns false, so every event still reaches the pager.
     * Movement is measured between successive events, not from the ACTION_DOWN point: four
     * ACTION_MOVE steps of 8 px each drag 32 px in total yet never exceed 10, so ACTION_UP still
     * fires onClickCall.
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
     * Turns user swiping on or off; programmatic setCurrentItem calls such as currentPage still
     * change pages either way.
     */
    public void isEnableScroll(boolean enable) {
        if (viewPager != null) {
            viewPager.setUserInputEnabled(enable);
        }
    }


}
