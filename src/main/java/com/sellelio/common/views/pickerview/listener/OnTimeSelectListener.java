package com.sellelio.common.views.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Told the chosen date and time when the time picker is confirmed.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
