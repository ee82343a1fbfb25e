/*
 * Supplies base_layout_empty as the view that LoadSir shows for the empty state.
 */
package com.sellelio.base.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.sellelio.base.R;

public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.base_layout_empty;
    }

}
