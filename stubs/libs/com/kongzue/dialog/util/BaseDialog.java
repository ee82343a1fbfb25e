// Stand-in for Kongzue dialog v3: the common base of MessageDialog, TipDialog and BottomMenu. Each one
// wraps an android.app.Dialog; every dialog that is shown is kept in a list so unload() can close all.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseDialog {
    private static final List<BaseDialog> SHOWN = new CopyOnWriteArrayList<>();
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected volatile boolean isShow;
    protected Dialog dialog;

    /** True from show until the dialog is dismissed, by code or by the user. */
    public boolean isShow() {
        return isShow;
    }

    public void doDismiss() {
        isShow = false;
        SHOWN.remove(this);
        runOnMain(() -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });
    }

    /** Closes every dialog that is still shown. */
    public static void unload() {
        for (BaseDialog d : SHOWN) d.doDismiss();
    }

    /** Marks this dialog shown; the Android dialog is attached later with attach(). */
    protected void markShown() {
        isShow = true;
        SHOWN.add(this);
    }

    /** Keeps the Android dialog and follows its dismissal (back key, outside touch, list click). */
    protected void attach(Dialog d) {
        dialog = d;
        d.setOnDismissListener(x -> {
            isShow = false;
            SHOWN.remove(this);
        });
    }

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
