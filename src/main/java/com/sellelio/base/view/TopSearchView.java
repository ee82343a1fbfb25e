/*
 * Turns a search layout into a LinearLayout made of an EditText, which this view watches itself,
 * and a clear image that empties the text when tapped. XML attributes set the clear image's
 * starting visibility, the hint and the input type. After each edit, afterTextChanged can toggle
 * the clear image by whether text is present, then hands the current text to any registered
 * SearchCallback. The setters return this, so calls can be chained.
 */
package com.sellelio.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellelio.base.R;

public class TopSearchView extends LinearLayout implements TextWatcher {

    SearchCallback callback;
    private EditText mEditText;
    private ImageView mImageView;

    /**
     * Only when this is true does afterTextChanged show or hide the clear image. Otherwise the
     * image keeps the visibility initView gave it.
     */
    private boolean isShowClearView; //是否展示清除按钮

    public TopSearchView(Context context) {
        // With no attributes, initView falls back to the default attribute values.
        super(context);
        initView(context, null);
        // The field already defaults to false, so the clear image is left alone unless
        // isShowClearView(true) is called.
        isShowClearView = false;
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View layout = LinearLayout.inflate(context, R.layout.item_top_search_layout, this);
        TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.TopSearchView);
        // The value goes straight to setVisibility, so it must be a View visibility constant. When
        // the attribute is absent, the clear image starts GONE.
        int showClearButton = ty.getInt(R.styleable.TopSearchView_clearVisible, View.GONE);
        mEditText = layout.findViewById(R.id.search);
        // Because this view is the watcher, every change reaches afterTextChanged, including
        // setText from the clear image or from clearBody.
        mEditText.addTextChangedListener(this);
        mImageView = layout.findViewById(R.id.iv_clear);
        mImageView.setVisibility(showClearButton);
        String hintText = ty.getString(R.styleable.TopSearchView_hintText);
        // A value of -1 marks an absent android:inputType, so the EditText keeps the layout's
        // type.
        int inputType = ty.getInt(R.styleable.TopSearchView_android_inputType, -1);
        if (inputType != -1) mEditText.setInputType(inputType);
        if (!TextUtils.isEmpty(hintText)) mEditText.setHint(hintText);
        ty.recycle();
        // setText fires afterTextChanged, so a tap on the clear image also sends the callback an
        // empty string.
        mImageView.setOnClickListener(v -> mEditText.setText(""));
    }

    /**
     * This affects only later edits. It does not change the clear image's current visibility.
     */
    public TopSearchView isShowClearView(boolean show) {
        isShowClearView = show;
        return this;
    }

    public TopSearchView setHintText(String tip) {
        // A null or empty tip is ignored, and the previous hint stays.
        if (mEditText != null && !TextUtils.isEmpty(tip)) mEditText.setHint(tip);
        return this;
    }

    public TopSearchView clearBody() {
        mEditText.setText("");
        return this;
    }

    public String getSearchBody() {
        String searchBody = mEditText.getText().toString();
        if (!TextUtils.isEmpty(searchBody)) {
            return searchBody;
        } else {
            return "";
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // For example, typing "a" shows the clear image, and deleting it hides the image again.
        if(isShowClearView){
            if (!TextUtils.isEmpty(s)) {
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.GONE);
            }
        }


        if (callback != null) {
            // This is the same Editable as s, so the callback gets the full current query after
            // each keystroke, or "" once the field is emptied.
            String content = mEditText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                callback.callback(content);
            } else {
                callback.callback("");
            }
        }
    }

    public interface SearchCallback {

        void callback(String content);

    }

    /**
     * This replaces any earlier callback. Passing null stops notifications, because
     * afterTextChanged checks for null.
     */
    public TopSearchView setSearchCallback(SearchCallback callback) {
        this.callback = callback;
        return this;
    }
}
