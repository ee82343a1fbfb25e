/*
 * show() stacks a DatePicker above a 24-hour TimePicker, both starting from the given date. On
 * confirm it combines their fields into one Calendar. The start and end calendars, when present,
 * limit only the date wheel; the time wheel has no bound.
 */
package com.sellelio.common.views.pickerview.view;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.sellelio.common.views.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A dialog with a date and a time wheel; confirming reports the chosen moment to the listener.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final String cancelText;
    private final String submitText;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, String cancelText, String submitText,
                          Calendar date, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.submitText = submitText;
        // A null date falls back to now, so show() can always read fields from it.
        this.date = date == null ? Calendar.getInstance() : date;
        this.start = start;
        this.end = end;
    }

    public void show() {
        DatePicker day = new DatePicker(context);
        // No date-change listener is needed, because the values are read only when the positive
        // button is pressed.
        day.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        if (start != null) day.setMinDate(start.getTimeInMillis());
        if (end != null) day.setMaxDate(end.getTimeInMillis());
        TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        // setHour and setMinute exist on TimePicker from API 23.
        time.setHour(date.get(Calendar.HOUR_OF_DAY));
        time.setMinute(date.get(Calendar.MINUTE));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.VERTICAL);
        wheels.addView(day);
        wheels.addView(time);
        new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    // Seconds and milliseconds are zeroed so the result falls on a whole minute.
                    // For example, picking 9:05 gives 09:05:00.000 on the chosen day in the
                    // default time zone.
                    chosen.set(day.getYear(), day.getMonth(), day.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
                    chosen.set(Calendar.MILLISECOND, 0);
                    listener.onTimeSelect(chosen.getTime(), wheels);
                })
                .show();
    }
}
