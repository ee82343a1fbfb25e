/*
 * Builds a compound view by inflating a fixed layout into this ConstraintLayout, then reading two
 * optional XML attributes, an icon drawable and a title string, and pushing them into the layout's
 * ImageView and TextView. All three constructors call init, so each instance inflates the layout
 * once, however it is created.
 */
package com.sellelio.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sellelio.base.R;

/**
 * 左侧图标加标题的通用View
 */
public class CommonRightView extends ConstraintLayout {


    /**
     * These stay null or empty unless the matching attribute is present, and init then leaves the
     * layout's own icon and text in place.
     */
    Drawable drawable = null;
    String title = "";

    public CommonRightView(Context context) {
        super(context);
        init(context,null,0);
    }

    public CommonRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public CommonRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context,AttributeSet attrs,int defStyleAttr){
        View inflate = LayoutInflater.from(context).inflate(R.layout.sample_common_right_view, this);
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.CommonRightView,defStyleAttr,0);
        // 读取属性对应的xml中了drawable_id属性值
        if(ta.hasValue(R.styleable.CommonRightView_leftDrawable)) {
            drawable = ta.getDrawable(R.styleable.CommonRightView_leftDrawable);
        }

        if(ta.hasValue(R.styleable.CommonRightView_leftString))
        {
            title = ta.getString(R.styleable.CommonRightView_leftString);
        }
        // The drawable and title are already copied into fields, so the TypedArray can be recycled
        // before the views are touched.
        ta.recycle();

        // Both ids must exist in sample_common_right_view, or findViewById returns null and the
        // setter below throws.
        ImageView icon = inflate.findViewById(R.id.iv_icon);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);

        if (drawable != null){
            icon.setImageDrawable(drawable);
        }
        // An empty or missing title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }
}
