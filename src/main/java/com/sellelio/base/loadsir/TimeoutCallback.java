/*
 * Supplies base_layout_timeout as the view that LoadSir shows for the timeout state.
 */
package com.sellelio.base.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.sellelio.base.R;

public class TimeoutCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.base_layout_timeout;
    }

}
