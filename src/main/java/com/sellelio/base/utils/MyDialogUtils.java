package com.sellelio.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Progress, tip, error and warning dialogs. Every dialog shown here stays listed until it is
 * dismissed or its activity is destroyed, so dismissDialog() can close whatever is still open.
 */
public class MyDialogUtils {
  private static final List<Dialog> sOpenDialogs = new ArrayList<>();

  public static CustomProgress showProgress(Context context) {
    return track(CustomProgress.show(context, null, true));
  }

  public static CustomProgress showProgress(Context context, String message) {
    return track(CustomProgress.show(context, message, true));
  }

  public static CustomProgress showProgress(Context context, boolean cancelable) {
    return track(CustomProgress.show(context, null, cancelable));
  }

  /**
   * A message-only dialog without buttons; the caller dismisses it.
   */
  public static AlertDialog showSucceed(Context context, String message) {
    return track(new AlertDialog.Builder(context).setMessage(message).show());
  }

  public static AlertDialog showError(Context context, String message) {
    return showError(context, message, null);
  }

  /**
   * onOk runs when "确定" is tapped; the dialog closes either way.
   */
  public static AlertDialog showError(Context context, String message,
      DialogInterface.OnClickListener onOk) {
    return track(new AlertDialog.Builder(context)
        .setTitle("错误")
        .setMessage(message)
        .setPositiveButton("确定", onOk)
        .show());
  }

  /**
   * Asks for confirmation: onOk runs only for "确定", "取消" just closes.
   */
  public static AlertDialog showWarning(Context context, String message,
      DialogInterface.OnClickListener onOk) {
    return track(new AlertDialog.Builder(context)
        .setTitle("提示")
        .setMessage(message)
        .setPositiveButton("确定", onOk)
        .setNegativeButton("取消", null)
        .show());
  }

  /**
   * Shows the share link with a button that copies it to the clipboard.
   */
  public static AlertDialog showShareVideoDialog(final Context context, final String shareLink) {
    return track(new AlertDialog.Builder(context)
        .setTitle("分享链接")
        .setMessage(shareLink)
        .setPositiveButton("复制链接", (dialog, which) -> {
          ClipboardManager clipboard =
              (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
          clipboard.setPrimaryClip(ClipData.newPlainText("shareLink", shareLink));
          Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
        })
        .setNegativeButton("取消", null)
        .show());
  }

  /**
   * Closes every dialog shown here that is still open.
   */
  public static void dismissDialog() {
    for (Dialog dialog : new ArrayList<>(sOpenDialogs)) {
      try {
        dialog.dismiss();
      } catch (IllegalArgumentException e) {
        // The window of a finished activity was already removed with it.
      }
    }
    sOpenDialogs.clear();
  }

  private static <D extends Dialog> D track(D dialog) {
    for (Iterator<Dialog> it = sOpenDialogs.iterator(); it.hasNext(); ) {
      Context owner = it.next().getContext();
      while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
        owner = ((ContextWrapper) owner).getBaseContext();
      }
      if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
        it.remove();
      }
    }
    sOpenDialogs.add(dialog);
    dialog.setOnDismissListener(d -> sOpenDialogs.remove(d));
    return dialog;
  }
}
