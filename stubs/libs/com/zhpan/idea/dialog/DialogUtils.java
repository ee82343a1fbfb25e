// Stand-in for the zhpan "idea" library DialogUtils: one progress dialog (android.app.ProgressDialog)
// shared by every instance, so dismissProgress() on any instance closes the one that is shown.
package com.zhpan.idea.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
    private static ProgressDialog progress;

    /** Replaces any progress dialog shown before. */
    public void showProgress(Context context, String message) {
        dismissProgress();
        progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }
}
