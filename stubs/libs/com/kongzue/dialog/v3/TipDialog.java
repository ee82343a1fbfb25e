// Stand-in for Kongzue dialog v3 TipDialog: one tip at a time over the activity. showWait shows a
// spinner with a message (android.app.ProgressDialog); show(..., TYPE) shows a message with an icon
// for its type (android.app.AlertDialog) that closes after 1.5 s. Opening a tip closes the previous
// one; the static dismiss() closes the current one. Tips are not cancelable unless setCancelable(true).
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {
    public enum TYPE { SUCCESS, WARNING, ERROR }

    private static volatile TipDialog current;

    private final AppCompatActivity activity;
    private final CharSequence message;
    private final TYPE type;
    private boolean cancelable;
    private final Runnable autoDismiss = this::doDismiss;

    private TipDialog(AppCompatActivity activity, CharSequence message, TYPE type) {
        this.activity = activity;
        this.message = message;
        this.type = type;
    }

    public static TipDialog showWait(AppCompatActivity activity, CharSequence message) {
        return open(activity, message, null);
    }

    public static TipDialog show(AppCompatActivity activity, CharSequence message, TYPE type) {
        return open(activity, message, type).setTipTime(1500);
    }

    /** Closes the current tip, if any. */
    public static void dismiss() {
        TipDialog d = current;
        if (d != null) d.doDismiss();
    }

    /** Closes the tip that is current now after the given delay. */
    public static void dismiss(int millis) {
        TipDialog d = current;
        if (d != null) MAIN.postDelayed(d::doDismiss, millis);
    }

    /** Closes this tip after the given time, replacing any earlier time. */
    public TipDialog setTipTime(int millis) {
        MAIN.removeCallbacks(autoDismiss);
        MAIN.postDelayed(autoDismiss, millis);
        return this;
    }

    /** Keeps this tip open until it is dismissed: drops any timed close. */
    public TipDialog showNoAutoDismiss() {
        MAIN.removeCallbacks(autoDismiss);
        return this;
    }

    /** Shows this tip again if it has been closed. */
    public TipDialog show() {
        if (!isShow) {
            dismiss();
            current = this;
            markShown();
            runOnMain(this::create);
        }
        return this;
    }

    public TipDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    @Override
    public void doDismiss() {
        MAIN.removeCallbacks(autoDismiss);
        if (current == this) current = null;
        super.doDismiss();
    }

    private static TipDialog open(AppCompatActivity activity, CharSequence message, TYPE type) {
        dismiss();
        TipDialog d = new TipDialog(activity, message, type);
        current = d;
        d.markShown();
        runOnMain(d::create);
        return d;
    }

    private void create() {
        if (!isShow || activity.isFinishing()) return;
        if (type == null) {
            ProgressDialog p = new ProgressDialog(activity);
            p.setMessage(message);
            p.setCancelable(cancelable);
            attach(p);
            p.show();
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
        text.setCompoundDrawablePadding(pad);
        text.setCompoundDrawablesWithIntrinsicBounds(type == TYPE.SUCCESS
                ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert, 0, 0, 0);
        AlertDialog a = new AlertDialog.Builder(activity).setView(text).setCancelable(cancelable).create();
        attach(a);
        a.show();
    }
}
