/*
 * Base presenter holding its view only softly, with empty lifecycle hooks for subclasses to
 * override.
 */
package com.sellelio.live.mvp.presenter

import android.content.Intent
import android.os.Bundle
import com.sellelio.live.mvp.view.IView
import java.lang.ref.SoftReference

/**
 *  desc: P层
 */
abstract class IPusherLivePresenter<T : IView>(v: T) {

    var mView: SoftReference<T>


    init {
        mView = SoftReference(v)
    }

    open fun onCreate(intent: Intent?) {
        // If the view has already been collected, get() is null and initView is silently skipped.
        mView.get()?.initView()
    }

    open fun onCreateView(arguments: Bundle?) {

    }

    open fun onStart() {

    }

    open fun onStop() {

    }

    open fun onResume() {

    }

    open fun onPause() {

    }

    open fun onDestroy() {

    }


}
