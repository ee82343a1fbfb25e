package com.sellelio.common.views.pickerview.builder;

import android.content.Context;

import com.sellelio.common.views.pickerview.listener.OnOptionsSelectListener;
import com.sellelio.common.views.pickerview.view.OptionsPickerView;

/**
 * Collects the button texts and wrap-around flag of an options picker, then builds it.
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String cancelText = "取消";
    private String submitText = "确定";
    private boolean cyclic1;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    /** Whether each of the three columns wraps around; only the first column is shown here. */
    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, cancelText, submitText, cyclic1);
    }
}
