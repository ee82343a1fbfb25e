/*
 * Shows a group notice in a text field that only group admins and owners can edit, and returns the
 * edited text through a callback kept in the companion object. setNoticeCall stores the callback
 * and starts the screen; confirming passes the trimmed text back and closes it.
 */
package com.tencent.kotlin.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.Utils
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.views.button.CommonConfirmButton
import com.tencent.qcloud.tim.uikit.R

class GroupNoticeActivity : WhiteBaseActivity() {
    private  var noticeStr : String ?= null
    private var groupRole : String  ?= null
    companion object {
         /**
          * Replaced by each setNoticeCall call and read when confirm is pressed.
          */
         var groupNoticeCall : OnGroupNoticeCallback?= null
        fun setNoticeCall (str : String,groupRole : String,call: OnGroupNoticeCallback) {
            groupNoticeCall = call
            val noticeIntent = Intent(Utils.getApp(), GroupNoticeActivity::class.java)
            // The "未设置" placeholder is not passed on, so the field opens empty instead of showing
            // it as text.
            if ("未设置" != str) {
                noticeIntent.putExtra("noticeStr",str)
            }
            noticeIntent.putExtra("groupRole",groupRole)
            noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(noticeIntent)
        }
        interface OnGroupNoticeCallback {
            fun call (str : String)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        noticeStr= intent?.getStringExtra("noticeStr")
        groupRole = intent?.getStringExtra("groupRole")
        setContentView(R.layout.activity_group_notice)
        init()
    }

    private fun init() {
        if (!TextUtils.isEmpty(noticeStr) ) {
            findViewById<EditText>(R.id.et_text)?.setText(noticeStr)
        }
        // Only the roles "Admin" and "Owner" get a visible confirm button and an enabled field.
        // Any other role, or none, sees the notice read-only.
        if (!TextUtils.isEmpty(groupRole) && (groupRole == "Admin" || groupRole == "Owner") ) {
            findViewById<CommonConfirmButton>(R.id.btn_confirm)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_text)?.isClickable = true
            findViewById<EditText>(R.id.et_text)?.isEnabled = true
        } else {
            findViewById<CommonConfirmButton>(R.id.btn_confirm)?.visibility = View.GONE
            findViewById<EditText>(R.id.et_text)?.isClickable = false
            findViewById<EditText>(R.id.et_text)?.isEnabled = false
        }
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback(object: CommonConfirmButton.ConfirmButtonCallback {
            override fun callback() {
                // With no stored callback, pressing confirm does nothing and the screen stays
                // open.
                if (groupNoticeCall != null) {                       
                    val text = findViewById<EditText>(R.id.et_text)?.text
                    // Whitespace-only text passes this check but trims to empty. For example, "
                    // hi " is sent as "hi" and "   " as "". An empty field also sends "".
                    if (!TextUtils.isEmpty(text)) {
                        groupNoticeCall!!.call(text.toString().trim())
                        finish()
                    } else {
                        groupNoticeCall!!.call("")
                        finish()
                    }
                }
            }
        })
    }


}
