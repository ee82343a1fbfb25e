/*
 * Shows a two-button dialog with cancel and delete, pinned to the bottom of the screen at full
 * width. Each button only forwards to the Callback registered with setCallback. The dialog does
 * not dismiss itself, so the callback must do that.
 */
package com.sellelio.base.view.menu

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.sellelio.base.R

class BottomMenuDialog : DialogFragment() {

    private var callback: Callback? = null

    companion object {
        @JvmStatic
        fun newInstance(): BottomMenuDialog {
            val newInstance = BottomMenuDialog()
            val args = Bundle()

            newInstance.arguments = args
            return newInstance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.item_bottom_delete_layout, container, true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ids must match those in item_bottom_delete_layout.
        requireView().findViewById<TextView>(R.id.tv_cancal).setOnClickListener {
            callback?.cancel()
        }

        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            callback?.delete()
        }
    }

    /**
     * The window only exists once the dialog is created, so its layout is adjusted here, before it
     * is shown, instead of in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        val params =
            window!!.attributes
        params.gravity = Gravity.BOTTOM
        //使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        // A transparent window background lets the layout's own background and shape show through.
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun cancel()
        fun delete()
    }
}
