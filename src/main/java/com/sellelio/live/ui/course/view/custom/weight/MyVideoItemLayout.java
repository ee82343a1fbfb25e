/*
 * Custom FrameLayout that inflates a layout holding a Tencent cloud video view and a name label
 * into itself. Every constructor calls super first and then initView, so both child references are
 * set whichever way the view is created.
 */
package com.sellelio.live.ui.course.view.custom.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellelio.live.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class MyVideoItemLayout extends FrameLayout {
    private int userId;
    private int roomId;
    private TextView tv_name;

    //是否静音
    private boolean soundOff;

    private TXCloudVideoView mTXCloudVideoView;

    public MyVideoItemLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("MissingInflatedId")
    private void initView(Context context) {
        // Inflated into this layout, so the video view and name label are shown as children of
        // this FrameLayout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_grad_layout, this);
        // findViewById returns null if item_grad_layout lacks these ids, so later use of
        // mTXCloudVideoView or tv_name depends on that layout.
        mTXCloudVideoView = inflate.findViewById(R.id.trtc_layout);
        tv_name = inflate.findViewById(R.id.tv_name);

    }

    /**
     * Used when the view is declared in an XML layout.
     */
    public MyVideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public MyVideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
