/*
 * View contract for a presenter: only initView must be implemented, dialog hooks default to
 * no-ops, and showToast shows a short Toast unless given a duration.
 */
package com.sellelio.live.mvp.view

import android.content.Context
import android.widget.Toast
import com.sellelio.live.mvp.presenter.IPusherLivePresenter

/**
 *  desc: V层
 */
interface IView {

    val mPresenter: IPusherLivePresenter<out IView>?

    fun initView()

    fun showProgressDialog() {}

    fun dismissProgressDialog() {}

    fun showToast(text: String, context: Context, time: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, text, time).show()
    }
}
