/*
 * Shows a circular progress ring inside a dialog whose layout and size come from the base dialog
 * hooks. Callers create it with newInstance, push values through setProgress, and the dialog
 * closes itself when paused.
 */
package com.sellelio.live.ui.course.view.dialog

import android.os.Bundle
import com.sellelio.live.R
import com.sellelio.live.view.base.BaseDialogFragment
import kotlinx.android.synthetic.main.item_bar_dialog_layout.*

class ProgressDialogFragment : BaseDialogFragment() {

    override fun initView() {
        // With a max of 100, a setProgress value of 40 is 40 of 100 steps.
        mRateTextCircularProgressBar.setMax(100)
        mRateTextCircularProgressBar.circularProgressBar.setCircleWidth(20f)
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
                .setModel(100F, 100F)
    }

    override fun initLayout(): Int {

        return R.layout.item_bar_dialog_layout
    }

    // Works only after initView has run, because the synthetic view lookup needs the inflated
    // layout.
    fun setProgress(progress: Int) {
        this.mRateTextCircularProgressBar.setProgress(progress)
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dismissed on pause, so it never stays up after the screen leaves the
        // foreground.
        dismiss()
    }
    companion object {
        @JvmStatic
        fun newInstance(): ProgressDialogFragment {
            val fragment = ProgressDialogFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
