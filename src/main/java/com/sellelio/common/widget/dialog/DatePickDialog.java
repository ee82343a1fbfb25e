/*
 * Bottom-anchored, full-width dialog with three scrolling wheels for year, month and day. The
 * constructor stores the year range, and onCreate builds the wheels through init and fillDateTime.
 * Picking a year or a month updates selected_calendar, and the day wheel is then rebuilt to the
 * length of that month. Confirm joins the three selected values into one dash-separated string,
 * hands it to the listener and dismisses the dialog; cancel only dismisses.
 */
package com.sellelio.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sellelio.common.R;
import com.sellelio.common.widget.loopview.LoopView;
import com.sellelio.common.widget.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickDialog extends Dialog {

    LoopView loop_year, loop_moth, loop_days;
    Calendar star_calendar = Calendar.getInstance();
    Calendar end_calendar = Calendar.getInstance();
    /**
     * Holds the year and month chosen on the wheels, and is read only to work out how many days
     * that month has.
     */
    Calendar selected_calendar = Calendar.getInstance();
    /**
     * Sets the initial selection, which is today's date when the dialog was constructed.
     */
    Calendar now_calendar = Calendar.getInstance();
    private final OnConfirmListener onConfirmListener;

    /**
     * Inclusive bounds of the year wheel.
     */
    private int startYear, endYear;

    public DatePickDialog(Context context, int startYear, int endYear, OnConfirmListener onConfirmListener) {
        super(context, R.style.round_corner_dialog);
        this.startYear = startYear;
        this.endYear = endYear;
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void init() {
        setContentView(R.layout.dialog_date_pick);

        loop_year = findViewById(R.id.loop_year);
        loop_moth = findViewById(R.id.loop_moth);
        loop_days = findViewById(R.id.loop_days);
        loop_year.setTextSize(16);
        loop_moth.setTextSize(16);
        loop_days.setTextSize(16);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Months and days are zero-padded and the year is not, so picking 2024, March, 5
                // gives "2024-03-05".
                String ss = loop_year.getSelectedItemValue() + "-" + loop_moth.getSelectedItemValue() + "-" + loop_days.getSelectedItemValue();
                onConfirmListener.onConfirm(ss);
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A fresh Calendar is passed because fillDateTime overwrites its fields; now_calendar
        // keeps the real current date for the initial selection.
        fillDateTime(Calendar.getInstance());
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    private void fillDateTime(Calendar calendar) {
        List<String> ind_year_Str = new ArrayList<>();
        List<String> ind_moth_Str = new ArrayList<>();

        // Moves the scratch calendar to January 1 at 00:00 of startYear, and then to the same
        // moment in endYear.
        calendar.set(Calendar.YEAR, startYear);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        Date date = calendar.getTime();
        star_calendar.setTime(date);

        calendar.set(Calendar.YEAR, endYear);
        date = calendar.getTime();
        end_calendar.setTime(date);

        // Equal years are allowed and give a one-entry year wheel; a start year after the end year
        // throws.
        if(startYear>endYear){
            throw new IllegalArgumentException("开始年份必须大于结束年份");
        }
        for (int i = startYear; i <= endYear; i++) {
            ind_year_Str.add(i + "");
        }
        loop_year.setListStrings(ind_year_Str);
        // Wheel position p holds month p + 1, from "01" to "12".
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                ind_moth_Str.add("0" + i);
            } else {
                ind_moth_Str.add(i + "");
            }
        }
        loop_moth.setListStrings(ind_moth_Str);
        // 固定为1号，避免切换年月时日期溢出到下个月
        selected_calendar.set(Calendar.DAY_OF_MONTH, 1);
        loop_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, String key) {
                // The position indexes the same list the wheel shows, so parsing it yields the
                // chosen year.
                int selYear = Integer.parseInt(ind_year_Str.get(position));
                selected_calendar.set(Calendar.YEAR, selYear);

                // The year matters here because of leap years, so the days are recomputed:
                // February has 29 days in 2024 but 28 in 2023.
                onYearChanged();
                onMothChanged();

            }
        });

        loop_moth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, String key) {
                int selMoth = Integer.parseInt(ind_moth_Str.get(position));
                // Calendar months are zero-based, so "03" is stored as 2.
                selected_calendar.set(Calendar.MONTH, selMoth - 1);
                onMothChanged();


            }
        });
        // The first day list follows today's month, because no wheel has fired a selection yet.
        int maximum = now_calendar.getActualMaximum(Calendar.DATE);
        List<String> inds_days = new ArrayList<>();
        for (int i = 1; i <= maximum; i++) {
            if (i < 10) {
                inds_days.add("0" + i);
            } else {
                inds_days.add(i + "");
            }
        }
        loop_days.setListStrings(inds_days);

        // If today's year lies outside the range, findIndexByValue returns 0. For example, a
        // 2000–2010 range seen in 2024 opens on 2000.
        int year_position = findIndexByValue(ind_year_Str, now_calendar.get(Calendar.YEAR));

        loop_year.setCurrentPosition(year_position);

        int moth_position = findIndexByValue(ind_moth_Str, now_calendar.get(Calendar.MONTH) + 1);

        loop_moth.setCurrentPosition(moth_position);

        int days_position = findIndexByValue(inds_days, now_calendar.get(Calendar.DAY_OF_MONTH));

        loop_days.setCurrentPosition(days_position);


    }

    /**
     * Compares entries numerically, so "05" matches 5. Returns 0 when no entry matches.
     */
    private int findIndexByValue(List<String> mlist, int value) {
        for (int i = 0; i < mlist.size(); i++) {
            if (Integer.parseInt(mlist.get(i)) == value) {
                return i;
            }
        }
        return 0;
    }

    private void onMothChanged() {
        // Day of month is pinned to 1, so changing from January 31 to February never rolls the
        // calendar into March. The month length is therefore correct, for example 30 for April.
        int maximum = selected_calendar.getActualMaximum(Calendar.DATE);
        List<String> inds_days = new ArrayList<>();
        for (int i = 1; i <= maximum; i++) {
            if (i < 10) {
                inds_days.add("0" + i);
            } else {
                inds_days.add(i + "");
            }
        }

        loop_days.setListStrings(inds_days);
    }

    private void onYearChanged() {
    }

    /**
     * Receives the joined date string from the confirm button.
     */
    public interface OnConfirmListener {
        void onConfirm(String data);
    }
}
