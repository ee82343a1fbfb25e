package com.sellelio.base.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with an optional message, created and shown by MyDialogUtils.showProgress.
 */
public class CustomProgress extends ProgressDialog {

  public CustomProgress(Context context) {
    super(context);
  }

  /**
   * Touching outside never closes it; cancelable decides whether Back does.
   */
  public static CustomProgress show(Context context, CharSequence message, boolean cancelable) {
    CustomProgress dialog = new CustomProgress(context);
    dialog.setMessage(message);
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    return dialog;
  }
}
