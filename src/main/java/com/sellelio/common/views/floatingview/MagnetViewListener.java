package com.sellelio.common.views.floatingview;

/** Told when the floating projection control is tapped or taken away. */
public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
