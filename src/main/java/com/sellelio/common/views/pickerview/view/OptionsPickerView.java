/*
 * setPicker stores the item list. Each call to show() builds a new NumberPicker and AlertDialog
 * from it, labelling each item with String.valueOf. The second and third positions passed to
 * OnOptionsSelectListener are always 0.
 */
package com.sellelio.common.views.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.sellelio.common.views.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with one wheel of options; confirming reports the chosen position to the listener.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String cancelText;
    private final String submitText;
    private final boolean cyclic;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String cancelText,
                             String submitText, boolean cyclic) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.cyclic = cyclic;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void show() {
        // An empty list shows no dialog, since NumberPicker rejects the max value of -1 it would
        // otherwise get.
        if (items.isEmpty()) return;
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        // Wheel values 0..size-1 match list indices, so the reported value is the index into
        // items. For example, three items give values 0, 1 and 2, shown under their labels.
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cyclic);
        new AlertDialog.Builder(context)
                .setView(wheel)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (dialog, which) ->
                        listener.onOptionsSelect(wheel.getValue(), 0, 0, wheel))
                .show();
    }
}
