/*
 * Builds a non-cancelable loading dialog from the loading_dialog layout, with the given message in
 * its tip text and the loading_dialog style, and hands it back unshown.
 */
package com.sellelio.pdflib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomProgressDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);  // 获取布局填充器
        // With no parent, the inflated views get their size only from the layout params passed to
        // setContentView below.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.loading_dialog, null); // 填充对话框布局，不指定父布局
        // This view, found inside the inflated tree, is what becomes the dialog's content.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);  // 对话框的根布局
        TextView tipTextView =  v.findViewById(R.id.tipTextView);  // 获取id
        AnimationUtils.loadAnimation(context, R.anim.load_animation);              // loadAnimation(content,R.anim.anim) 将XML动画加载为对象;  content 为 上下文 ; anim为资源id
        tipTextView.setText(msg);                                             //设置提示信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);   // 使用自定义样式创建对话框
        // Back presses and outside taps will not close it, so the caller must dismiss it itself.
        loadingDialog.setCancelable(false);                            // 禁止用户取消对话框
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(         // 宽高均填满父布局
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The caller has to call show() on the returned dialog.
        return loadingDialog;

    }
}
