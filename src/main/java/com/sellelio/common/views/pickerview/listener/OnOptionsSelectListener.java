package com.sellelio.common.views.pickerview.listener;

import android.view.View;

/**
 * Told the chosen position of each column when the options picker is confirmed.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
