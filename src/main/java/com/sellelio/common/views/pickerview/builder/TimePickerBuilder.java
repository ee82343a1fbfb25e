/*
 * Stores only the cancel and submit texts, the starting date and the start–end range. build()
 * passes exactly these, with the context and listener, to the TimePickerView constructor. Every
 * setter returns this so calls can be chained, and any stored value may be left unset.
 */
package com.sellelio.common.views.pickerview.builder;

import android.content.Context;

import com.sellelio.common.views.pickerview.listener.OnTimeSelectListener;
import com.sellelio.common.views.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Collects the button texts, start value and range of a date-and-time picker, then builds it.
 * Styling calls (sizes, colours, labels) are taken and not used by the plain picker.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    /**
     * Default button labels, used when setCancelText or setSubmitText is not called.
     */
    private String cancelText = "取消";
    private String submitText = "确定";
    /**
     * Stays null unless setDate is called; TimePickerView then starts from the current time.
     */
    private Calendar date;
    /**
     * Either bound may stay null, in which case TimePickerView sets no limit on that side.
     */
    private Calendar start;
    private Calendar end;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) { return this; }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) { return this; }

    public TimePickerBuilder setCancelText(String text) { cancelText = text; return this; }

    public TimePickerBuilder setSubmitText(String text) { submitText = text; return this; }

    public TimePickerBuilder setContentTextSize(int size) { return this; }

    public TimePickerBuilder setTitleSize(int size) { return this; }

    public TimePickerBuilder setTitleText(String text) { return this; }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { return this; }

    public TimePickerBuilder isCyclic(boolean cyclic) { return this; }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { return this; }

    public TimePickerBuilder setTitleColor(int color) { return this; }

    public TimePickerBuilder setSubmitColor(int color) { return this; }

    public TimePickerBuilder setCancelColor(int color) { return this; }

    public TimePickerBuilder setDate(Calendar date) { this.date = date; return this; }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { this.start = start; this.end = end; return this; }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) { return this; }

    public TimePickerBuilder isDialog(boolean dialog) { return this; }

    /**
     * The Calendar objects are stored by reference, so changing them after setDate or setRangDate
     * changes what each later build() passes.
     */
    public TimePickerView build() {
        return new TimePickerView(context, listener, cancelText, submitText, date, start, end);
    }
}
