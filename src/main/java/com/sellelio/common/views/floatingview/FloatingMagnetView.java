/*
 * Inflates its layout into itself and forwards taps on the whole view to the one listener field.
 * FloatingView reads that field through the package-private getter when it removes the control.
 */
package com.sellelio.common.views.floatingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sellelio.common.R;

/** The floating projection control: its icon (id icon); a tap goes to the listener. */
public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;

    public FloatingMagnetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.en_floating_view, this);
        // A tap with no listener set is ignored.
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    MagnetViewListener getMagnetViewListener() {
        return listener;
    }
}
