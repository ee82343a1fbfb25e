/*
 * Dialog that cannot be cancelled, showing the first four characters of a room id in four separate
 * boxes and a URL in an editable field. The cancel button and the help link both forward their
 * click to one caller-supplied listener. Only the cancel button then dismisses the dialog.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sellelio.common.R;

public class ProjectionDialog extends Dialog {
    private final View.OnClickListener onClickListener;
    private final String roomId, url;

    public ProjectionDialog(Context context, String roomId, String url, View.OnClickListener onClickListener) {
        super(context, R.style.round_corner_dialog);
        this.onClickListener = onClickListener;
        this.roomId = roomId;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_projection);
        // Back presses and outside taps do not close it, so the cancel button is the way out.
        setCancelable(false);
        findViewById(R.id.btn_cancel_mqtt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons, so the caller tells them apart by the clicked
                // view's id.
                onClickListener.onClick(v);
                dismiss();
            }
        });
        findViewById(R.id.tv_projection_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
        // roomId must hold at least four characters, or indexing past the array throws. For "1234"
        // the boxes show 1, 2, 3 and 4, and any characters after the fourth are not shown.
        char[] ints = roomId.toCharArray();
        ((TextView) findViewById(R.id.tv_num1)).setText(ints[0] + "");
        ((TextView) findViewById(R.id.tv_num2)).setText(ints[1] + "");
        ((TextView) findViewById(R.id.tv_num3)).setText(ints[2] + "");
        ((TextView) findViewById(R.id.tv_num4)).setText(ints[3] + "");
        ((EditText) findViewById(R.id.edt_pro_url)).setText(url);


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //调整悬浮框显示的位置，这里为底部
        window.setGravity(Gravity.BOTTOM);
        // 宽度全屏
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 将属性设置给窗体
        window.setAttributes(lp);

    }
}
