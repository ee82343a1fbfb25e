/*
 * Watches every text change and the keyboard's editor action, and hands the current text to the
 * single OnFinishListener when either one signals the end of entry. Both paths go through
 * finish(). So typing up to the limit and then pressing done calls the listener twice for the same
 * text.
 */
package com.sellelio.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password field that reports the entry as finished: when its text reaches the length set by
 * android:maxLength, or when the keyboard's done/go action is pressed.
 */
public class CEditText extends AppCompatEditText {
    private OnFinishListener onFinishListener;

    public CEditText(Context context) {
        this(context, null);
    }

    public CEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the normal EditText look when the view
        // is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int max = maxLength();
                // This fires only when the limit is reached exactly. For example, with maxLength 6
                // the sixth character triggers it. Without a LengthFilter, max is 0 and this path
                // never fires.
                if (max > 0 && s.length() == max) {
                    finish();
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                finish();
                // Returning true consumes the action, so the keyboard's default handling for
                // done/go does not run.
                return true;
            }
            return false;
        });
    }

    /**
     * Returns the max of the first LengthFilter in getFilters(), or 0 when there is none.
     */
    private int maxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return 0;
    }

    private void finish() {
        if (onFinishListener != null) {
            Editable text = getText();
            onFinishListener.onFinish(text == null ? "" : text.toString());
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish(String password);
    }
}
