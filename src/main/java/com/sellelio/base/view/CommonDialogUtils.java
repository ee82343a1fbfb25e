/*
 * Offers a constructor and a showBottomDialog method that does nothing.
 */
package com.sellelio.base.view;

import android.content.Context;

public class CommonDialogUtils {

    public CommonDialogUtils() {

    }

    public void showBottomDialog(Context context) {
    }
}
