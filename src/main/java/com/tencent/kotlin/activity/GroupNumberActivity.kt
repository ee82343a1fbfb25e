/*
 * Shows a group number passed in the "groupNo" extra and lets the user copy it to the clipboard.
 * The background and copy-button colours depend on MyMMkvUtils.isStudent().
 */
package com.tencent.kotlin.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.utils.MyMMkvUtils
import com.tencent.qcloud.tim.uikit.R

class GroupNumberActivity : WhiteBaseActivity() {
    var groupNo : String?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupNo = intent?.getStringExtra("groupNo")
        setContentView(R.layout.activity_group_number)
        initView()
    }

    private fun initView() {
        if (MyMMkvUtils.isStudent()) {
            findViewById<FrameLayout>(R.id.fl_bg)?.setBackgroundResource(R.drawable.skin_group_bg_student)
            findViewById<Button>(R.id.btn_copy)?.setBackgroundResource(R.drawable.skin_group_copy_student)
            findViewById<Button>(R.id.btn_copy)?.setTextColor(Color.parseColor("#F39800"))
        } else {
            findViewById<FrameLayout>(R.id.fl_bg)?.setBackgroundResource(R.drawable.skin_grouo_bg)
            findViewById<Button>(R.id.btn_copy)?.setBackgroundResource(R.drawable.skin_group_copy)
            findViewById<Button>(R.id.btn_copy)?.setTextColor(Color.parseColor("#2F59FE"))
        }
        // If groupNo is missing or empty, the number view keeps its layout text.
        if (!TextUtils.isEmpty(groupNo)) {
            findViewById<TextView>(R.id.group_number)?.text = groupNo
        }
        findViewById<Button>(R.id.btn_copy)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Copies what the view currently shows rather than groupNo, so layout text is
                // copied when no number was passed. An empty view copies nothing.
                val text = findViewById<TextView>(R.id.group_number)?.text
                if (!TextUtils.isEmpty(text)) {
                    copy(text.toString())
                }
            }
        })

    }



    private  fun copy (data : String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has a null label and holds only the plain text. The toast is shown every time
        // this runs.
        cm.setPrimaryClip(ClipData.newPlainText(null, data))
        ToastUtils.showLong("复制成功")
    }

}
