// Stand-in for Kongzue dialog v3 WaitDialog: the wait form of TipDialog (spinner and message), sharing
// TipDialog's single current tip, so TipDialog.dismiss() and WaitDialog.dismiss() close the same one.
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog {
    private WaitDialog() {
    }

    public static TipDialog show(AppCompatActivity activity, CharSequence message) {
        return TipDialog.showWait(activity, message);
    }

    public static TipDialog showWait(AppCompatActivity activity, CharSequence message) {
        return TipDialog.showWait(activity, message);
    }

    public static void dismiss() {
        TipDialog.dismiss();
    }

    public static void dismiss(int millis) {
        TipDialog.dismiss(millis);
    }

    /** Closes every Kongzue dialog still shown. */
    public static void unload() {
        BaseDialog.unload();
    }
}
