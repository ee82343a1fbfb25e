// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component.indexlib) IndexBar: the letter bar
// beside a list. setSourceDatas() files each item under the first letter of its target, by pinyin
// for Chinese ("王" under W; anything not A-Z under "#"), sorts the list in place by letter ("#"
// last) and then by name, and shows either all letters A-Z and # or, with setNeedRealIndex(true),
// only the letters in use. Touching a letter shows it in the pressed-hint TextView and scrolls the
// list (through its layout manager) to the first item filed under it.
package com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.AlphabeticIndex;
import android.icu.text.Collator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IndexBar extends View {
    private static final String OTHER = "#";
    private static final List<String> ALL_INDEXES = Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", OTHER);

    private static AlphabeticIndex.ImmutableIndex<String> pinyinIndex;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexes = ALL_INDEXES;
    private boolean needRealIndex;
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    private List<? extends BaseIndexPinyinBean> sourceDatas;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public IndexBar setPressedShowTextView(TextView textView) {
        pressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        this.sourceDatas = sourceDatas;
        // A null list throws in this stub; TUIKit's bar returns at once on a null or empty list
        // and keeps its letters, whereas here an empty list with setNeedRealIndex(true) leaves no
        // letters to draw or touch.
        sortByIndex(sourceDatas);
        if (needRealIndex) {
            List<String> used = new ArrayList<>();
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (!used.contains(bean.getSuspensionTag())) used.add(bean.getSuspensionTag());
            }
            indexes = used;
        } else {
            indexes = ALL_INDEXES;
        }
        return this;
    }

    private static <T extends BaseIndexPinyinBean> void sortByIndex(List<T> beans) {
        for (T bean : beans) bean.setBaseIndexTag(indexOf(bean.getTarget()));
        Collator collator = Collator.getInstance(Locale.CHINESE);
        Collections.sort(beans, (a, b) -> {
            int byTag = ALL_INDEXES.indexOf(a.getSuspensionTag()) - ALL_INDEXES.indexOf(b.getSuspensionTag());
            return byTag != 0 ? byTag : collator.compare(String.valueOf(a.getTarget()), String.valueOf(b.getTarget()));
        });
    }

    /** The index letter of a text: the pinyin bucket of its first character, "#" when not A-Z. */
    private static String indexOf(String target) {
        if (TextUtils.isEmpty(target)) return OTHER;
        synchronized (IndexBar.class) {
            if (pinyinIndex == null) pinyinIndex = new AlphabeticIndex<String>(Locale.CHINESE).buildImmutableIndex();
        }
        String label = pinyinIndex.getBucket(pinyinIndex.getBucketIndex(target)).getLabel();
        return label.length() == 1 && label.charAt(0) >= 'A' && label.charAt(0) <= 'Z' ? label : OTHER;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) return;
        float slot = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexes.size(); i++) {
            float centerY = getPaddingTop() + slot * i + slot / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Pressing changes no background in this stub; TUIKit's bar shows its pressed
            // background colour on down and clears it on up.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (indexes.isEmpty()) return true;
                float slot = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
                int i = (int) ((event.getY() - getPaddingTop()) / slot);
                String index = indexes.get(Math.max(0, Math.min(indexes.size() - 1, i)));
                if (pressedShowTextView != null) {
                    pressedShowTextView.setText(index);
                    pressedShowTextView.setVisibility(View.VISIBLE);
                }
                scrollTo(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedShowTextView != null) pressedShowTextView.setVisibility(View.GONE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Scrolls to the item's own position; TUIKit's bar adds the header view count set through
     * setHeaderViewCount, a method this stub lacks.
     */
    private void scrollTo(String index) {
        if (layoutManager == null || sourceDatas == null) return;
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (index.equals(sourceDatas.get(i).getSuspensionTag())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
