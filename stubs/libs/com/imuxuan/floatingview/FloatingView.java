// Stand-in for the FloatingView library: the one shared manager, of which the app reads only the
// lock flag (whether the floating control is locked).
package com.imuxuan.floatingview;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    public boolean isLock;

    private FloatingView() {
    }

    public static FloatingView get() {
        return INSTANCE;
    }
}
