/*
 * Click listener whose onClick does nothing, so every click is ignored.
 */
package com.sellelio.pdflib.util;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
