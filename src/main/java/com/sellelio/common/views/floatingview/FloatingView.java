/*
 * One shared instance holds at most one FloatingMagnetView and a weak reference to the content
 * FrameLayout of the last attached activity. show() is the only place the view is added, and it
 * acts only when both exist, so add() and attach() work in either order. detach() clears the
 * container only when it is that activity's content. So detaching an old screen after a new one
 * has attached leaves the new one in place.
 */
package com.sellelio.common.views.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.Utils;

import java.lang.ref.WeakReference;

/**
 * The one manager of the floating projection control shown over the class screens; isLock tells
 * whether the projection is locked, so nothing new is pushed to the big screen. add() makes the
 * control, attach(activity) shows it over that screen's content, remove() takes it away.
 */
public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    public boolean isLock;
    private FloatingMagnetView view;
    /**
     * Held through a WeakReference, so this singleton alone does not keep an activity's content
     * view reachable.
     */
    private WeakReference<FrameLayout> container;

    private FloatingView() {
    }

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingMagnetView getView() {
        return view;
    }

    public FloatingView add() {
        if (view == null) {
            view = new FloatingMagnetView(Utils.getApp());
            show();
        }
        return this;
    }

    public FloatingView remove() {
        if (view != null) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            MagnetViewListener listener = view.getMagnetViewListener();
            FloatingMagnetView removed = view;
            // The field is cleared before onRemove runs, so a listener that calls add() from
            // onRemove gets a new control.
            view = null;
            if (listener != null) listener.onRemove(removed);
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        container = new WeakReference<>((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
        show();
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null && view.getParent() == content) content.removeView(view);
        if (container != null && container.get() == content) container = null;
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        if (view != null) view.setMagnetViewListener(listener);
        return this;
    }

    private void show() {
        FrameLayout content = container == null ? null : container.get();
        // A view already in this content needs nothing more. A view still inside another screen's
        // content is removed first, because addView throws for a child that already has a parent.
        if (view == null || content == null || view.getParent() == content) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        content.addView(view, params);
    }
}
