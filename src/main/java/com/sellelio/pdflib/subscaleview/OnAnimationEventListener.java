package com.sellelio.pdflib.subscaleview;

/**
 * An event listener, allowing subclasses and activities to be notified of animation events.
 */
public interface OnAnimationEventListener {
    /**
     * The animation has completed.
     */
    void onComplete();

    /**
     * A new animation was started before the end of the current one.
     */
    void onInterruptedByNewAnim();

    /**
     * The user stopped the animation before the end.
     */
    void onInterruptedByUser();
}
