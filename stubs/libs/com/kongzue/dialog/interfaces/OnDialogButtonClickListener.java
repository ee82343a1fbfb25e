// Stand-in for Kongzue dialog v3: the button listener of MessageDialog. onClick returns true to keep
// the dialog open; false lets the dialog close after the click.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
