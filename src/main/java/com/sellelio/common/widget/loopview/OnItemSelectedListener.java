package com.sellelio.common.widget.loopview;

import android.view.View;

/**
 * Told the position and text of the item a LoopView settles on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(View view, int position, String key);
}
