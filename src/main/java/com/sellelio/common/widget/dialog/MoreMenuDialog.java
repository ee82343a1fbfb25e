package com.sellelio.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellelio.common.R;

/**
 * Small pop-up menu showing the given view. x and y are the offsets of its centre from the centre
 * of the screen; a tap outside closes it.
 */
public class MoreMenuDialog extends Dialog {

    public MoreMenuDialog(Context context, View menuView, int x, int y) {
        super(context, R.style.round_corner_dialog);
        setContentView(menuView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = x;
            lp.y = y;
            window.setAttributes(lp);
        }
    }
}
