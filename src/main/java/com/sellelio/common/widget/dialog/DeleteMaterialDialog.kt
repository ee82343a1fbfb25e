/*
 * Asks the user to confirm deleting one item. The index given at construction is passed unchanged
 * to the listener only when the confirm button is tapped, and the dialog then closes. Cancel only
 * closes the dialog. The dialog itself receives both buttons' clicks and routes them by view id.
 */
package com.sellelio.common.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.sellelio.common.R

/**
 * @param deleteListener 删除确认回调接口
 * @param position       数据源所在位置
 */
class DeleteMaterialDialog(
    activity: FragmentActivity,
    var deleteListener: OnConfirmDeleteListener,
    var position: Int
) : Dialog(activity, R.style.round_corner_dialog), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_material)
        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        val btnConfirm = findViewById<Button>(R.id.btn_confirm_delete)
        btnCancel.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onClick(v: View?) {
        // A null view, or a click from any other view, matches no branch and is ignored.
        when (v?.id) {
            R.id.btn_cancel -> dismiss()
            R.id.btn_confirm_delete -> {
                // The listener receives the current position; position is a public var, so a
                // caller may change it before the tap.
                deleteListener.onConfirmDelete(position)
                dismiss()
            }
        }
    }

    interface OnConfirmDeleteListener {
        /**
         * @param position 数据源所在位置
         */
        fun onConfirmDelete(position: Int)
    }
}
