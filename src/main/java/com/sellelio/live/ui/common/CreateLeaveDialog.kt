/*
 * Shows a dialog fragment whose single label displays a hint text passed in through the arguments.
 * newInstance stores the text under "hintText", onCreate reads it into hintText, and initView
 * writes it into the label. An instance that is built without that argument bundle never sets the
 * lateinit field.
 */
package com.sellelio.live.ui.common

import android.os.Bundle
import android.widget.TextView
import com.sellelio.live.R
import com.sellelio.live.view.base.BaseDialogFragment

class CreateLeaveDialog : BaseDialogFragment() {

    private lateinit var hintText: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A bundle that has no "hintText" key gives an empty label.
            hintText = it.getString("hintText", "")
        }
    }

    override fun initView() {
        val hint_text = requireView().findViewById<TextView>(R.id.tv_hint)
        hint_text.text = hintText
    }


    companion object {
        @JvmStatic
        fun newInstance(hintText: String) = CreateLeaveDialog().apply {
            arguments = Bundle().apply {
                putString("hintText", hintText)
            }
        }

    }


    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(265f, 36f)
    }

    override fun initLayout(): Int {
        return R.layout.item_leave_hint_layout
    }
}
