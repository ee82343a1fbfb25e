/*
 * Dialog for entering a team name. Save passes non-empty text to the listener and closes the
 * dialog, while the close icon only dismisses it. Both views route through the one onClick, keyed
 * by view id. Touching outside the dialog does not cancel it, so a stray tap cannot drop typed
 * text.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import com.sellelio.course.R

class ReNameEvaTeamDialog (var activity: FragmentActivity,var listener:OnSaveAddTeamListener): Dialog(activity, R.style.round_corner_dialog), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init(){
        setContentView(R.layout.dialog_rename_eva)
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_save_add).setOnClickListener(this)

        setCanceledOnTouchOutside(false)

    }

    interface OnSaveAddTeamListener{
        fun  onSaveAddTeam(groupName:String)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_close -> {
                this.dismiss()
            }

            R.id.btn_save_add -> {
                val editText = findViewById<EditText>(R.id.edt_team_name)
                // Empty input leaves the dialog open with no message. Whitespace such as " " is
                // not empty, so it is passed on unchanged.
                if(TextUtils.isEmpty(editText.text.toString())) return
                listener.onSaveAddTeam(editText.text.toString())
                this.dismiss()
            }
        }
    }
}
