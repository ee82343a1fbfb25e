/*
 * Shows a centered confirmation dialog. Its title, body and button style come from the arguments
 * Bundle that newInstance writes and onCreate reads back. initView fills the layout and wires the
 * single center button. That button calls the callback stored in the companion object and then
 * dismisses the dialog. Because the callback lives in the companion, every instance shares it, so
 * it must be set before the button is tapped.
 */
package com.sellelio.my.ui.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.sellelio.common.views.base.MyBaseDialogFragment
import com.sellelio.common.views.button.ButtonRadius20
import com.sellelio.my.R

/**
 * 确认框
 */
class AuthFailDialogFragment : MyBaseDialogFragment() {
    private var title: String? = null
    private var body: String? = null
    private var isBlue = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written in newInstance. Without arguments, all three fields
        // keep their defaults: null, null and false.
        arguments?.let {
            title = it.getString("title")
            body = it.getString("body")
            isBlue = it.getBoolean("isBlue")
        }
    }

    override fun initLayout(): Int {
        return R.layout.item_confirm_dialog_layout
    }

    override fun initView() {
        if (!TextUtils.isEmpty(title)) {
            requireView().findViewById<TextView>(R.id.tv_title)?.text = title
        }
        if (!TextUtils.isEmpty(body)) {
            requireView().findViewById<TextView>(R.id.tv_body)?.text = body
        }
        requireView().findViewById<ButtonRadius20>(R.id.btn_center)?.let {
            it.setChecked(true, isBlue)
            // The button label reuses the title and falls back to "确认" when the title is null or
            // empty. The body never reaches the button.
            it.setText(if (!TextUtils.isEmpty(title)) title!! else "确认", object : ButtonRadius20.OnClickCall {
                override fun callback() {
                    // A null callback is skipped and the dialog still dismisses.
                    confirmCallback?.callback()
                    dismiss()
                }
            })
            it.visibility = View.VISIBLE
        }
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
            .setGravity(Gravity.CENTER)
            .setModel(345f, 200f)
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, body: String, isBlue: Boolean = false): AuthFailDialogFragment {
            return AuthFailDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("body", body)
                    putBoolean("isBlue", isBlue)
                }
            }
        }

        /**
         * 使用companion的本质是单例，单例就会使多个实例拿到的数据一致
         */
        var confirmCallback: MyConfirmCallback? = null
        /**
         * This replaces the callback for all instances at once. It stays set after a dialog is
         * dismissed until it is replaced.
         */
        fun setMyConfirmCallback(confirmCallback: MyConfirmCallback) {
            AuthFailDialogFragment.confirmCallback = confirmCallback
        }

        interface MyConfirmCallback {
            fun callback()
        }
    }
}
