/*
 * Screen for changing the signed-in user's email. The trimmed address and the stored user id are
 * posted to the updateEmail endpoint while a wait dialog shows. On success the cached
 * CommonUserInfo under USER_INFO in MMKV is read, given the new email and written back, then
 * RESULT_OK is set and the screen closes. The activity is its own click listener and text watcher,
 * and the watcher switches the confirm button's enabled state and background as the field empties
 * or fills.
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

class ChangeMailActivity : WhiteBaseActivity(), View.OnClickListener, TextWatcher {

    lateinit var tv_center: TextView
    lateinit var back_view : View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_mail)
        initView()
        // initView runs first because initListener reads the lateinit back_view it assigns.
        initListener()
    }

    private fun initView() {
        tv_center = findViewById(R.id.tv_center)
        back_view = findViewById(R.id.back_view)
        tv_center.text = "邮箱"
    }

    private fun initListener() {
        findViewById<EditText>(R.id.edt_mail)?.addTextChangedListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        back_view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.back_view -> {onBackPressed()}
            R.id.btn_confirm -> {
                val tipDialog = DialogUtils.showWait("正在修改")
                // Being cancelable, the dialog can be closed by the user while the request
                // continues, and both callbacks still call doDismiss on it later.
                tipDialog.setCancelable(true)
                tipDialog.show()
                // When no USER_ID is stored, 0 is sent as the id.
                val userId = MmkvHelper.getInstance().getInt("USER_ID", 0)
                val mailStr = findViewById<EditText>(R.id.edt_mail).text.toString().trim()
                MyOkHttp.post("user/manage/updateEmail")
                    .upJson(GsonUtils.toJson(mapOf("email" to mailStr, "id" to userId)))
                    .execute(object :
                        DataCallBack<AppResponseBody<String>, String>() {
                        override fun onSuccessData(body: AppResponseBody<String>) {
                            tipDialog.doDismiss()
                            ToastUtil.show(this@ChangeMailActivity, "修改成功")
                            // Only the email of the cached profile is replaced. Every other field
                            // is written back as it was read.
                            val localUserInfo = MmkvHelper.getInstance()
                                .getObject("USER_INFO", CommonUserInfo::class.java)
                            localUserInfo.email = mailStr
                            MmkvHelper.getInstance()
                                .putObject("USER_INFO", localUserInfo)
                            // RESULT_OK is set only on this success path, so leaving through the
                            // back button keeps the default cancelled result.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onError(response: Response<AppResponseBody<String>>?) {
                            // Base error handling runs first, and only then is the wait dialog
                            // dismissed, so a failed request does not leave it on screen.
                            super.onError(response)
                            tipDialog.doDismiss()
                        }
                    })
            }
        }
    }

    /**
     * The empty check does not trim. Three spaces therefore enable the button and are then sent as
     * an empty string after the click's trim.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isEmpty()){
            findViewById<Button>(R.id.btn_confirm)?.isEnabled = false
            // The btn_pressed background marks the disabled state, and btn_confirm restores the
            // enabled look in the other branch.
            findViewById<Button>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_pressed)
        }else{
            findViewById<Button>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_confirm)
            findViewById<Button>(R.id.btn_confirm)?.isEnabled = true
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
