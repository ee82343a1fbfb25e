package com.sellelio.common.views.floatingview;

/**
 * The one manager of the floating projection control shown over the class screens; isLock tells
 * whether the projection is locked, so nothing new is pushed to the big screen.
 */
public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    public boolean isLock;

    private FloatingView() {
    }

    public static FloatingView get() {
        return INSTANCE;
    }
}
