/*
 * Screen for changing the signed-in user's nickname. The trimmed text and the stored user id are
 * posted to the updateNickName endpoint while a wait dialog shows. On success the cached
 * CommonUserInfo under USER_INFO in MMKV gets the new nickName and is written back, then RESULT_OK
 * is set and the screen closes. The activity is its own click listener and text watcher, and the
 * watcher enables the confirm button and swaps its background only while the field has text.
 */
package com.sellelio.my.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody

class ChangeNameActivity : WhiteBaseActivity(), View.OnClickListener, TextWatcher {

    lateinit var tv_center: TextView
    lateinit var back_view : View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_name)
        initView()
        // initListener needs back_view, which is lateinit and assigned in initView, so the calls
        // must stay in this order.
        initListener()
    }

    private fun initView() {
        tv_center = findViewById(R.id.tv_center)
        back_view = findViewById(R.id.back_view)
        tv_center.text = "姓名"
    }

    private fun initListener() {
        // The name field is found under the edt_mail id of activity_change_name, and the click
        // handler reads the same id.
        findViewById<EditText>(R.id.edt_mail)?.addTextChangedListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        back_view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.back_view -> {
                onBackPressed()
            }
            R.id.btn_confirm -> {
                val tipDialog = DialogUtils.showWait("正在修改")
                // The user can cancel the dialog while the request is still running, and the
                // callbacks dismiss it again when the request ends.
                tipDialog.setCancelable(true)
                tipDialog.show()
                // A missing USER_ID falls back to 0, and that value is sent as the id.
                val userId = MmkvHelper.getInstance().getInt("USER_ID", 0)
                // Surrounding whitespace is trimmed, so "  Lee " is both posted and cached as
                // "Lee".
                val nickName = findViewById<EditText>(R.id.edt_mail).text.toString().trim()
                // The body has the form {"nickName":"Lee","id":12}, with keys in mapOf order.
                MyOkHttp.post("user/manage/updateNickName")
                    .upJson(GsonUtils.toJson(mapOf("nickName" to nickName, "id" to userId)))
                    .execute(object :
                        DataCallBack<AppResponseBody<String>, String>() {
                        override fun onSuccessData(body: AppResponseBody<String>) {
                            tipDialog.doDismiss()
                            ToastUtil.show(this@ChangeNameActivity, "修改成功")
                            // Only nickName changes in the cached profile, and the rest of the
                            // stored object is written back unchanged.
                            val localUserInfo = MmkvHelper.getInstance()
                                .getObject("USER_INFO", CommonUserInfo::class.java)
                            localUserInfo.nickName = nickName
                            MmkvHelper.getInstance()
                                .putObject("USER_INFO", localUserInfo)
                            // The caller sees RESULT_OK only after a successful update. A back
                            // press leaves the default cancelled result.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onError(response: Response<AppResponseBody<String>>?) {
                            // super.onError runs the base error handling before the wait dialog is
                            // dismissed.
                            super.onError(response)
                            tipDialog.doDismiss()
                        }
                    })
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The check is on untrimmed text, so whitespace alone enables the button, yet the click
        // trims it to an empty nickname.
        if (s.toString().isEmpty()) {
            findViewById<Button>(R.id.btn_confirm)?.isEnabled = false
            // btn_pressed is the disabled look here, while btn_confirm in the else branch marks
            // the enabled button.
            findViewById<Button>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_pressed)
        } else {
            findViewById<Button>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_confirm)
            findViewById<Button>(R.id.btn_confirm)?.isEnabled = true
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
