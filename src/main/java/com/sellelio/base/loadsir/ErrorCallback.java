/*
 * Supplies base_layout_error as the view that LoadSir shows for the error state.
 */
package com.sellelio.base.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.sellelio.base.R;

public class ErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.base_layout_error;
    }
}
