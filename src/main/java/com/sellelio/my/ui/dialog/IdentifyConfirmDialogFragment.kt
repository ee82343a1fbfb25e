/*
 * Shows a centered dialog that asks the user to confirm identity details: a title, name, phone and
 * address taken from the arguments Bundle that newInstance builds and onCreate reads back.
 * initView fills only the non-empty fields and, when theming is on, tints the phone number with a
 * role color from getCheckColor. The right button calls the per-instance callback's authCall and
 * then dismisses. The left button appears only when isFirst is true, and it just dismisses.
 * setMyConfirmCallback must be called on the instance before the right button is tapped, or the
 * tap only closes the dialog.
 */
package com.sellelio.my.ui.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.common.views.base.MyBaseDialogFragment
import com.sellelio.common.views.button.ButtonRadius20
import com.sellelio.my.R

/**
 * 认证信息确认框
 */
class IdentifyConfirmDialogFragment : MyBaseDialogFragment() {
    private var title: String? = null
    private var isBlue = false
    /**
     * These are assigned only inside onCreate's arguments block. An instance created without
     * arguments therefore throws in initView when they are read.
     */
    private lateinit var name: String
    private lateinit var phone : String
    private lateinit var address: String
    private var confirmCallback: MyConfirmCallback? = null
    private var isFirst = false  // 为 true 时显示取消按钮
    private var isEnableTheme = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
            isBlue = it.getBoolean("isBlue", false)
            // The two-argument getString returns "" when the key is missing or holds null, so
            // these fields stay non-null even if the key was never put.
            name = it.getString("name", "")
            phone = it.getString("phone", "")
            address = it.getString("address", "")
            isFirst = it.getBoolean("isFirst", false)
            // The flag defaults to false when the key is absent, as happens with the first
            // newInstance overload.
            isEnableTheme = it.getBoolean("isEnableTheme", false)
        }
    }

    override fun initLayout(): Int {
        return R.layout.item_identify_confirm_layout
    }

    override fun initView() {
        if (!TextUtils.isEmpty(title)) {
            requireView().findViewById<TextView>(R.id.tv_title)?.text = title
        }
        if (!TextUtils.isEmpty(name)) {
            requireView().findViewById<TextView>(R.id.tv_name).text = name
        }
        if (!TextUtils.isEmpty(phone)) {
            requireView().findViewById<TextView>(R.id.tv_phone).text = phone
        }
        if (!TextUtils.isEmpty(address)) {
            requireView().findViewById<TextView>(R.id.tv_address).text = address
        }
        // 是否开启皮肤功能
        if (isEnableTheme) {
            requireView().findViewById<TextView>(R.id.tv_phone).setTextColor(getCheckColor())
        }
        // isFirst decides the left button: it is either a cancel button that only dismisses or
        // hidden entirely.
        if (isFirst) {
            requireView().findViewById<ButtonRadius20>(R.id.btn_left)?.let {
                it.setChecked(false, isBlue)
                it.setText("取消", object : ButtonRadius20.OnClickCall {
                    override fun callback() {
                        dismiss()
                    }

                })
                it.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ButtonRadius20>(R.id.btn_left)?.let {
                it.setVisible(false)
            }
        }
        requireView().findViewById<ButtonRadius20>(R.id.btn_right)?.let {
            it.setChecked(true, isBlue)
            it.setText("确认", object : ButtonRadius20.OnClickCall {
                override fun callback() {
                    // A null callback is skipped silently and the dismiss still happens.
                    confirmCallback?.authCall()
                    dismiss()
                }
            })
            it.visibility = View.VISIBLE
        }
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
                .setGravity(Gravity.CENTER)
                .setModel(345f, 240f)
    }

    companion object {
        /**
         * This overload omits isEnableTheme, so dialogs made here never tint the phone number.
         */
        @JvmStatic
        fun newInstance(title: String, isBlue: Boolean, name: String, phone: String, address: String,
                        isFirst: Boolean = false): IdentifyConfirmDialogFragment {
            return IdentifyConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("name", name)
                    putString("phone", phone)
                    putString("address", address)
                    putBoolean("isBlue", isBlue)
                    putBoolean("isFirst", isFirst)
                }
            }
        }

        /**
         * Same as the overload above, but it also stores isEnableTheme.
         */
        @JvmStatic
        fun newInstance(title: String, isBlue: Boolean, name: String, phone: String, address: String,
                        isFirst: Boolean = false, isEnableTheme: Boolean = false): IdentifyConfirmDialogFragment {
            return IdentifyConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("name", name)
                    putString("phone", phone)
                    putString("address", address)
                    putBoolean("isBlue", isBlue)
                    putBoolean("isFirst", isFirst)
                    putBoolean("isEnableTheme", isEnableTheme)
                }
            }
        }
    }

    /**
     * The callback is held only in this field, not in the arguments Bundle, so it belongs to this
     * instance alone, unlike AuthFailDialogFragment's companion callback.
     */
    fun setMyConfirmCallback(confirmCallback: MyConfirmCallback) {
        this.confirmCallback = confirmCallback
    }

    interface MyConfirmCallback {
        fun authCall()
    }

    /**
     * Returns the student skin primary color when MyMMkvUtils.isStudent() is true and the teacher
     * one otherwise. The color is resolved through the application context from Utils.getApp().
     */
    private fun getCheckColor(): Int {
        return if (MyMMkvUtils.isStudent()) {
            ContextCompat.getColor(
                    Utils.getApp(),
                    com.sellelio.common.R.color.skin_colorPrimary_student
            )
        } else {
            ContextCompat.getColor(
                    Utils.getApp(),
                    com.sellelio.common.R.color.skin_colorPrimary_teacher
            )
        }
    }
}
