package com.sellelio.common.widget.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings. Moving the wheel, or setting the position from code, tells the listener the
 * item now selected.
 */
public class LoopView extends NumberPicker {
    private final List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifySelected());
    }

    public void setListStrings(List<String> list) {
        items.clear();
        items.addAll(list);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) setDisplayedValues(items.toArray(new String[0]));
    }

    /** Selects the item at position (a position out of range selects the first) and reports it. */
    public void setCurrentPosition(int position) {
        setValue(position >= 0 && position < items.size() ? position : 0);
        notifySelected();
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public String getSelectedItemValue() {
        return items.isEmpty() ? "" : items.get(getValue());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null && !items.isEmpty()) listener.onItemSelected(this, getValue(), getSelectedItemValue());
    }
}
