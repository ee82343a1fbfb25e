/*
 * A centered dialog with a close icon and two exit buttons. The icon only dismisses the dialog,
 * and each button forwards its click to the host's ExitCallback, one to exit and one to
 * exitForever.
 */
package com.sellelio.live.ui.course.view.dialog.common

import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import com.sellelio.live.R
import com.sellelio.live.view.base.BaseDialogFragment

/**
 * 退出提示弹窗
 */
class ExitRoomDialogFragment : BaseDialogFragment() {

    /**
     * When this is null, both exit buttons do nothing and the dialog stays open.
     */
    var mExitCallback: ExitCallback? = null

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
            .setModel(280f, 150f)
            .setGravity(Gravity.CENTER)
    }

    override fun initView() {
        // This relies on view already being inflated; a null view throws here.
        view!!.findViewById<ImageView>(R.id.iv_exit).setOnClickListener {
            dismiss()
        }
        // Neither exit button dismisses the dialog, so closing is left to the callback.
        view!!.findViewById<Button>(R.id.btn_exit1).setOnClickListener {
            if (mExitCallback != null) {
                mExitCallback?.exit()
            }
        }
        view!!.findViewById<Button>(R.id.btn_exit2).setOnClickListener {
            if (mExitCallback != null) {
                mExitCallback?.exitForever()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_exit_room_dialog
    }

    fun setExitCallback(mExitCallback: ExitCallback) {
        this.mExitCallback = mExitCallback
    }

    interface ExitCallback {
        fun exit()
        fun exitForever()
    }

    companion object {
        fun newInstance(): ExitRoomDialogFragment {
            return ExitRoomDialogFragment()
        }
    }
}
