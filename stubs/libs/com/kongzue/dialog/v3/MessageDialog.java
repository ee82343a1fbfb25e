// Stand-in for Kongzue dialog v3 MessageDialog: a title, a message and up to two buttons on an
// android.app.AlertDialog. show(...) returns at once and the AlertDialog is built on the next main-loop
// turn, so the setters chained after show(...) (buttons, listeners, colours) are in place when it
// appears. A button's listener returns true to keep the dialog open; otherwise the dialog closes.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

public class MessageDialog extends BaseDialog {
    private final AppCompatActivity activity;
    private CharSequence title;
    private CharSequence message;
    private CharSequence okButton = "确定";
    private CharSequence cancelButton;
    private OnDialogButtonClickListener onOk;
    private OnDialogButtonClickListener onCancel;
    private boolean cancelable = true;
    private TextInfo positiveTextInfo;
    private TextInfo buttonTextInfo;

    private MessageDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message) {
        return build(activity).setTitle(title).setMessage(message).show();
    }

    /** An empty okButton text shows no OK button. */
    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton) {
        return build(activity).setTitle(title).setMessage(message).setOkButton(okButton).show();
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        return build(activity).setTitle(title).setMessage(message).setOkButton(okButton)
                .setCancelButton(cancelButton).show();
    }

    public MessageDialog show() {
        markShown();
        MAIN.post(this::create);
        return this;
    }

    /** Same as doDismiss(). */
    public void dismiss() {
        doDismiss();
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(CharSequence text) {
        okButton = text;
        return this;
    }

    public MessageDialog setOkButton(CharSequence text, OnDialogButtonClickListener listener) {
        okButton = text;
        onOk = listener;
        return this;
    }

    public MessageDialog setCancelButton(CharSequence text) {
        cancelButton = text;
        return this;
    }

    public MessageDialog setCancelButton(CharSequence text, OnDialogButtonClickListener listener) {
        cancelButton = text;
        onCancel = listener;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOk = listener;
        return this;
    }

    /** A cancel listener without cancel text still gets a "取消" button. */
    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        onCancel = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    /** Colour of the OK button. */
    public MessageDialog setButtonPositiveTextInfo(TextInfo info) {
        positiveTextInfo = info;
        return this;
    }

    /** Colour of the other button. */
    public MessageDialog setButtonTextInfo(TextInfo info) {
        buttonTextInfo = info;
        return this;
    }

    private void create() {
        if (!isShow || activity.isFinishing()) return;
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message).setCancelable(cancelable);
        if (!TextUtils.isEmpty(okButton)) b.setPositiveButton(okButton, null);
        if (!TextUtils.isEmpty(cancelButton) || onCancel != null) {
            b.setNegativeButton(TextUtils.isEmpty(cancelButton) ? "取消" : cancelButton, null);
        }
        AlertDialog alert = b.create();
        attach(alert);
        alert.show();
        bindButton(alert.getButton(DialogInterface.BUTTON_POSITIVE), true, positiveTextInfo);
        bindButton(alert.getButton(DialogInterface.BUTTON_NEGATIVE), false, buttonTextInfo);
    }

    private void bindButton(Button button, boolean ok, TextInfo info) {
        if (button == null) return;
        // This stub applies only the font colour of the TextInfo, and size and bold are ignored,
        // unlike Kongzue, which styles the button text with all of the TextInfo's settings.
        if (info != null && info.getFontColor() != null) button.setTextColor(info.getFontColor());
        button.setOnClickListener(v -> {
            OnDialogButtonClickListener l = ok ? onOk : onCancel;
            if (l == null || !l.onClick(this, v)) doDismiss();
        });
    }
}
