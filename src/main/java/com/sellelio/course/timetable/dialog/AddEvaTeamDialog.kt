/*
 * Dialog that asks for a group name and hands it to a caller-supplied listener. onCreate runs
 * init, which inflates the layout and wires the close and save buttons to the dialog's onClick.
 * Saving validates the text field first, and the listener only sees non-empty names.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import com.sellelio.base.utils.ToastUtil
import com.sellelio.course.R

class AddEvaTeamDialog(var activity: FragmentActivity, var listener: OnSaveAddTeamListener) :
    Dialog(activity, R.style.round_corner_dialog),
    View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init() {
        setContentView(R.layout.dialog_add_eva)
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_save_add).setOnClickListener(this)
        // Tapping outside does not close the dialog, so the close icon or a successful save are
        // the usual exits.
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_close) {
            dismiss()
        }
        if (id == R.id.btn_save_add) {
            var edtTeamName = findViewById<EditText>(R.id.edt_team_name)
            // TextUtils.isEmpty only catches null or zero-length text, so a name like "  " still
            // passes.
            if (TextUtils.isEmpty(edtTeamName.text)) {
                ToastUtil.show(activity, "小组名称不能为空")
                // Returning here leaves the dialog open so the user can correct the name.
                return
            }
            listener.onSaveAddTeam(edtTeamName.text.toString())
            dismiss()
        }
    }

    interface OnSaveAddTeamListener {
        fun onSaveAddTeam(groupName: String)
    }
}
